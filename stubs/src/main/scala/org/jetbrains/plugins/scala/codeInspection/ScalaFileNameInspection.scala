// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInspection.ScalaFileNameInspection): the Scala inspection of file names.
package org.jetbrains.plugins.scala.codeInspection

import com.intellij.codeInspection.LocalInspectionTool

class ScalaFileNameInspection extends LocalInspectionTool

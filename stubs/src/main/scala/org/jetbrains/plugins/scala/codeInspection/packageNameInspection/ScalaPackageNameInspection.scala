// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInspection.packageNameInspection): the Scala inspection of package names.
package org.jetbrains.plugins.scala.codeInspection.packageNameInspection

import com.intellij.codeInspection.LocalInspectionTool

class ScalaPackageNameInspection extends LocalInspectionTool

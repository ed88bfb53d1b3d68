// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInspection.xml): the Scala inspection of unmatched XML tags.
package org.jetbrains.plugins.scala.codeInspection.xml

import com.intellij.codeInspection.LocalInspectionTool

class ScalaXmlUnmatchedTagInspection extends LocalInspectionTool

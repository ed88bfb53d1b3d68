// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInspection.controlFlow): the Scala inspection of unused expressions.
package org.jetbrains.plugins.scala.codeInspection.controlFlow

import com.intellij.codeInspection.LocalInspectionTool

class ScalaUnusedExpressionInspection extends LocalInspectionTool

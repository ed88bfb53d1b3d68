// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInspection.parentheses): the Scala inspection of unnecessary parentheses.
package org.jetbrains.plugins.scala.codeInspection.parentheses

import com.intellij.codeInspection.LocalInspectionTool

abstract class ScalaUnnecessaryParenthesesInspectionBase extends LocalInspectionTool

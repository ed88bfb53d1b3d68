// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInspection.methodSignature): Scala inspections of procedure syntax and empty-paren access.
package org.jetbrains.plugins.scala.codeInspection.methodSignature

import com.intellij.codeInspection.LocalInspectionTool

object UnitMethodInspection {
  class ProcedureDefinition extends LocalInspectionTool
}

object ParameterlessAccessInspection {
  class EmptyParenMethod extends LocalInspectionTool
}

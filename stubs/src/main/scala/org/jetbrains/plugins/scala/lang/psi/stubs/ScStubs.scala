// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.stubs): stub interfaces; stub indices are not rebuilt.
package org.jetbrains.plugins.scala.lang.psi.stubs

import com.intellij.psi.stubs.StubElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

trait ScFunctionStub[F <: ScFunction] extends StubElement[F] {
  def isTopLevel: Boolean
}

trait ScTemplateDefinitionStub[T <: ScTemplateDefinition] extends StubElement[T]

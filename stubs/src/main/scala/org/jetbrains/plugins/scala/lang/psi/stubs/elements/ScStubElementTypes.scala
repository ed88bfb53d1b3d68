// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.stubs.elements): node types of Scala files and
// definitions that can have stubs.
package org.jetbrains.plugins.scala.lang.psi.stubs.elements

import com.intellij.lang.{ASTNode, Language}
import com.intellij.psi.{PsiElement, PsiFile, StubBuilder}
import com.intellij.psi.stubs.PsiFileStubImpl
import com.intellij.psi.tree.{IElementType, IStubFileElementType}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScClass, ScObject, ScTemplateDefinition}
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.{ScClassImpl, ScObjectImpl}
import org.jetbrains.plugins.scala.lang.psi.stubs.{ScFunctionStub, ScTemplateDefinitionStub}

class ScStubFileElementType(debugName: String, language: Language) extends IStubFileElementType[PsiFileStubImpl[PsiFile]](debugName, language) {
  def this(language: Language) = this("file", language)

  class ScFileStubBuilderImpl extends StubBuilder {
    /**
     * Gives a file stub with no child stubs, whereas the Scala plugin's builder also stubs the
     * file's definitions.
     */
    protected def buildStubTree(file: PsiFile): PsiFileStubImpl[_ <: PsiFile] = new PsiFileStubImpl[PsiFile](file)
  }

  override def getBuilder(): StubBuilder = new ScFileStubBuilderImpl
}

abstract class ScFunctionElementType[F <: ScFunction](debugName: String) extends IElementType(debugName, ScalaLanguage.INSTANCE) {
  def getExternalId(): String
}

abstract class ScFunctionDefinitionElementType extends ScFunctionElementType[ScFunction]("function definition")

abstract class ScTemplateDefinitionElementType[T <: ScTemplateDefinition](debugName: String) extends IElementType(debugName, ScalaLanguage.INSTANCE) {
  def getExternalId(): String
}

abstract class ScObjectDefinitionElementType extends ScTemplateDefinitionElementType[ScObject]("object definition") {
  def createPsi(stub: ScTemplateDefinitionStub[ScObject]): ScObjectImpl
}

abstract class ScClassDefinitionElementType extends ScTemplateDefinitionElementType[ScClass]("class definition") {
  def createPsi(stub: ScTemplateDefinitionStub[ScClass]): ScClassImpl
}

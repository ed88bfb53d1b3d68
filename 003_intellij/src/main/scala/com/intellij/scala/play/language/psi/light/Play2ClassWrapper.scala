/*
 * Presents a Play template as a Scala class for name resolution: it wraps ScClassImpl, supplies a
 * synthetic primary constructor and a fixed text range, and hides methods whose names start with
 * "@". General lookups go through processDeclarations, which runs processClassDeclarations first
 * and then, unless the processor stopped, the parameters of the template's
 * Play2TemplateDiDeclaration child. Template-body lookups skip those parameters. Scala processors
 * see the signature declarations and the declaration sequence, while other processors get the Java
 * class-member walk at a chosen language level.
 */
package com.intellij.scala.play.language.psi.light

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.pom.java.LanguageLevel
import com.intellij.psi._
import com.intellij.psi.impl.PsiClassImplUtil
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.scope.processor.MethodsProcessor
import com.intellij.psi.util.PsiUtil
import com.intellij.scala.play.language.psi.scalaPsiExtension.{Play2TemplateDiDeclaration, Play2TemplateImportHolder}
import org.jetbrains.plugins.scala.lang.psi.ScDeclarationSequenceHolder
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.statements._
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScClassImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.ScTemplateDefinitionStub
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.ScTemplateDefinitionElementType
import org.jetbrains.plugins.scala.lang.resolve.processor.BaseProcessor

final class Play2ClassWrapper private[language](stub: ScTemplateDefinitionStub[ScClass],
                                                nodeType: ScTemplateDefinitionElementType[ScClass],
                                                node: ASTNode, debugName: String)
        extends ScClassImpl(stub, nodeType, node, debugName) with ScDeclarationSequenceHolder with Play2TemplateImportHolder 
        with Play2TemplateWrapperBase[ScClass] {
    
  /**
   * Created on first use; the helper builds the synthetic identifier and extends block and handles
   * this wrapper's name.
   */
  private lazy val myPsiHelper = new Play2DummyPsiHelper(this)
  private lazy val myConstructor = new DummyConstructor(this)

  override protected def getPsiHelper: Play2DummyPsiHelper = myPsiHelper

  /**
   * Drops every method whose name starts with "@", so such entries never appear in the result.
   */
  override def getAllMethods(): Array[PsiMethod] = super.getAllMethods.filter(!_.getName.startsWith("@"))

  override def isCase: Boolean = false

  override def getTypeParameterList(): PsiTypeParameterList = null

  override def constructor: Option[ScPrimaryConstructor] = Some(myConstructor)

  /**
   * A non-empty range always collapses to (0, 1); for example, (10, 250) becomes (0, 1). An empty
   * range is returned unchanged.
   */
  override def getTextRange(): TextRange = {
    val range = super.getTextRange

    if (range.isEmpty) range else new TextRange(0, 1)
  }
  
  /**
   * Explicitly picks ScClassImpl's qualifiedName over the other inherited implementations.
   */
  override def qualifiedName: String = super[ScClassImpl].qualifiedName

  override def getSyntheticImplicitMethod: Option[ScFunction] = None

  override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState,
                                            lastParent: PsiElement, place: PsiElement): Boolean = {
    // None when there is no such child or it has no parameters; lookup then covers class
    // declarations only.
    val params = findChild[Play2TemplateDiDeclaration].flatMap(f => f.scParameters)
    
    // Class declarations come first; if the processor returns false here, the template parameters
    // are never offered to it.
    if (!processClassDeclarations(processor, state, lastParent, place)) return false
    params match {
      case Some(parameters) => parameters.processDeclarations(processor, state, lastParent, place)
      case _ => true
    }
  }

  override def processDeclarationsForTemplateBody(processor: PsiScopeProcessor, state: ResolveState,
      lastParent: PsiElement, place: PsiElement): Boolean =
    processClassDeclarations(processor, state, lastParent, place)

  private def processClassDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Boolean = {
    processor match {
      case _: BaseProcessor =>
        //Scala processors also see the template signature
        processSignatureDeclarations(processor, state, lastParent, place)
        // Only this call's result decides whether processing continues.
        super[ScDeclarationSequenceHolder].processDeclarations(processor, state, lastParent, place)
      case _ =>
        // A MethodsProcessor carries its own language level; any other processor falls back to the
        // project's level.
        val languageLevel: LanguageLevel =  processor match {
          case methodsProcessor: MethodsProcessor => methodsProcessor.getLanguageLevel
          case _ => PsiUtil.getLanguageLevel(getProject)
        }
        PsiClassImplUtil.processDeclarationsInClass(this, processor, state, null, lastParent, place, languageLevel, false)
    }
  }
}

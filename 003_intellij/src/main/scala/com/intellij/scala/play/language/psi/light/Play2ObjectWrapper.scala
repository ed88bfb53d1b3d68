/*
 * Presents a Play template as a Scala object PSI element, so Scala and Java resolve can see the
 * template's members. The object always reports itself as a plain object: not a package object,
 * not case, not synthetic. Its containing file is the Scala-language view of the template, and its
 * text range is pinned to the file start. Declaration lookup sends Scala resolve processors and
 * other processors down separate paths. The companion picks which Html class name to use from the
 * classes the project can find.
 */
package com.intellij.scala.play.language.psi.light

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.impl.PsiClassImplUtil
import com.intellij.psi.scope.processor.MethodsProcessor
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiUtil
import com.intellij.psi.{PsiElement, PsiFile, PsiMethod, ResolveState}
import com.intellij.scala.play.language.psi.scalaPsiExtension.{Play2TemplateDiDeclaration, Play2TemplateImportHolder}
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.ScDeclarationSequenceHolder
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScObjectImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.ScTemplateDefinitionStub
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.ScTemplateDefinitionElementType
import org.jetbrains.plugins.scala.lang.resolve.processor.BaseProcessor

final class Play2ObjectWrapper private[language](stub: ScTemplateDefinitionStub[ScObject],
                                      nodeType: ScTemplateDefinitionElementType[ScObject],
                                      node: ASTNode,
                                      debugName: String)
  extends ScObjectImpl(stub, nodeType, node, debugName) with ScDeclarationSequenceHolder with Play2TemplateImportHolder with
  Play2TemplateWrapperBase[ScObject] {
  /**
   * Lazy, so the helper that receives this wrapper is only built on the first getPsiHelper call,
   * after construction has finished.
   */
  private lazy val myPsiHelper: Play2DummyPsiHelper = new Play2DummyPsiHelper(this)

  override protected def getPsiHelper: Play2DummyPsiHelper = myPsiHelper
  
  /**
   * These flags are fixed to false, whatever the stub or AST node would report.
   */
  override def isPackageObject = false
  
  override def hasPackageKeyword: Boolean = false

  override def isCase: Boolean = false

  override def isSyntheticObject: Boolean = false
  
  // A non-empty range is collapsed to the first character of the file
  override def getTextRange(): TextRange = {
    val range = super.getTextRange
      
    if (range.isEmpty) range else new TextRange(0, 1)
  }

  /**
   * A template parent yields the Scala-language PSI from the same view provider, so callers get
   * Scala PSI rather than the template file; a plain ScalaFile parent is returned as is.
   */
  override def getContainingFile(): PsiFile = {
    getParent match {
      case file: Play2TemplatePsiFile => file.getViewProvider.getPsi(ScalaLanguage.INSTANCE)
      case file: ScalaFile => file
      case _ => super.getContainingFile
    }
  }

  // Methods whose names start with '@' are hidden
  override def getAllMethods(): Array[PsiMethod] = super.getAllMethods.filter(!_.getName.startsWith("@"))
    
  override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState,
                                   lastParent: PsiElement, place: PsiElement): Boolean = {
    val params = findChild[Play2TemplateDiDeclaration].flatMap(_.scParameters)
    // The && short-circuits: if the processor stops on the object's own members (false), the DI
    // parameters are never offered.
    processObjectsDeclarations(processor, state, lastParent, place) && (params match {
      case Some(parameters) => parameters.processDeclarations(processor, state, lastParent, place)
      case None => true
    })
  } 
  
  /**
   * Unlike processDeclarations, the template body sees only the object's declarations, not the DI
   * declaration parameters.
   */
  override def processDeclarationsForTemplateBody(processor: PsiScopeProcessor, state: ResolveState,
                                                  lastParent: PsiElement, place: PsiElement): Boolean = {
    processObjectsDeclarations(processor, state, lastParent, place)
  }
  
  private def processObjectsDeclarations(processor: PsiScopeProcessor, state: ResolveState, 
                                         lastParent: PsiElement, place: PsiElement): Boolean = { 
    // Scala resolve processors go through signature and declaration-sequence processing; the
    // second call's result is what gets returned.
    if (processor.isInstanceOf[BaseProcessor]) {
      processSignatureDeclarations(processor, state, lastParent, place)
      super[ScDeclarationSequenceHolder].processDeclarations(processor, state, lastParent, place)
    } else {
      // The processor's own language level is used when it carries one; otherwise the project's
      // level is used.
      val languageLevel = processor match {
        case m: MethodsProcessor => m.getLanguageLevel
        case _ => PsiUtil.getLanguageLevel(getProject)
      }
      // Processors that are not Scala resolve processors walk this wrapper as an ordinary Java
      // class.
      PsiClassImplUtil.processDeclarationsInClass(this, processor, state, null, lastParent, place, languageLevel, false)
    }
  }
}

object Play2ObjectWrapper {
  val METHOD_RETURN_TYPE = "play.api.templates.Html"
  
  val METHOD_2_RETURN_TYPE = "play.twirl.api.Html"

  val TEMPLATE_FQN = "play.templates.BaseScalaTemplate"
  
  def getPlay2HtmlReturnType(project: com.intellij.openapi.project.Project): String = {
    val psiManager = ScalaPsiManager.instance(project)
    implicit val scope  = GlobalSearchScope.allScope(project) 
    
    // The older template Html name wins only if at least one class with that exact name is cached
    // in the project's all-scope; otherwise the twirl name is returned.
    if (psiManager.getCachedClasses(scope, METHOD_RETURN_TYPE).nonEmpty) METHOD_RETURN_TYPE else METHOD_2_RETURN_TYPE
  }
}

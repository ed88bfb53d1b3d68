/*
 * Synthetic Scala object with no source text of its own. Its name identifier is built from
 * nameInner, and its extends block is an anonymous block whose file and parent are taken from this
 * object. It reports only public and final as modifiers and claims at most the first character of
 * its file. Declaration lookup picks a path by processor type: Scala resolve processors get the
 * usual Scala handling, and any other processor goes through the Java class-processing utility.
 * Template-body lookups reuse the same path, so both kinds of lookup give the same answer.
 */
package com.intellij.scala.play.language.psi.light

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.impl.PsiClassImplUtil
import com.intellij.psi.scope.processor.MethodsProcessor
import com.intellij.psi.util.PsiUtil
import com.intellij.psi.{PsiElement, PsiFile, ResolveState}
import org.jetbrains.plugins.scala.lang.psi.ScDeclarationSequenceHolder
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScExtendsBlock
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory._
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.templates.ScExtendsBlockImpl
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScObjectImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.ScTemplateDefinitionStub
import org.jetbrains.plugins.scala.lang.resolve.processor.BaseProcessor

abstract class Play2ObjectWrapperBase extends ScObjectImpl with ScDeclarationSequenceHolder {
  def this(node: ASTNode) = {
    this()
    setNode(node)
  }

  /**
   * Stub-backed constructor: the stub is set and the node cleared, so the instance is backed by
   * the stub alone.
   */
  def this(stub: ScTemplateDefinitionStub) = {
    this()
    setStub(stub)
    setNode(null)
  }
  
  override def getNavigationElement = getContainingFile
  
  override def hasModifierProperty(name: String) = name match {
    case "public" | "final" => true
    case _ => false
  }
  
  override def getTextOffset = 0

  /**
   * An empty inherited range is returned unchanged; any other range is narrowed, for example
   * 10..50 becomes 0..1, the first character of the file.
   */
  override def getTextRange: TextRange = {
    val selfRange = super.getTextRange 
    if (selfRange.isEmpty) selfRange else new TextRange(0, 1) 
  }
  
  /**
   * Lazy, so the identifier is created on the first nameId call, using whatever nameInner returns
   * at that moment.
   */
  lazy protected val syntheticId: PsiElement = createIdentifier(nameInner, getManager).getPsi
  
  override def nameId = syntheticId
  
  /**
   * Both overrides tie file and parent lookups to this object rather than to any AST tree.
   */
  lazy protected val syntheticExtends = new ScExtendsBlockImpl {
    override def getContainingFile: PsiFile = Play2ObjectWrapperBase.this.getContainingFile

    override def getParent: Play2ObjectWrapperBase = Play2ObjectWrapperBase.this
  }

  override def extendsBlock: ScExtendsBlock = syntheticExtends

  override def isPackageObject: Boolean = false
  override def hasPackageKeyword: Boolean = false
  override def isCase: Boolean = false
  override def isSyntheticObject: Boolean = false
  override def isAnnotationType: Boolean = false
  override def isScriptFileClass: Boolean = false
  
  override def processDeclarations(processor: com.intellij.psi.scope.PsiScopeProcessor,
                                   state: ResolveState,
                                   lastParent: PsiElement,
                                   place: PsiElement): Boolean = {
    processor match {
      case _: BaseProcessor => super.processDeclarations(processor, state, lastParent, place)
      case _ =>
        // A methods processor carries its own language level; for any other processor the level is
        // derived from the place being resolved.
        val languageLevel = processor match {
          case proc: MethodsProcessor => proc.getLanguageLevel
          case _ => PsiUtil.getLanguageLevel(place)
        }
        
        PsiClassImplUtil.processDeclarationsInClass(this, processor, state, null, lastParent, place, languageLevel, false)
    }
  } 
  
  /**
   * Routed through processDeclarations so that lookups from the body behave like lookups on the
   * object.
   */
  override def processDeclarationsForTemplateBody(processor: com.intellij.psi.scope.PsiScopeProcessor,
                                                  state: ResolveState,
                                                  lastParent: PsiElement,
                                                  place: PsiElement): Boolean = 
    processDeclarations(processor, state, lastParent, place)
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef): classes, objects and traits of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef

import com.intellij.psi.{PsiClass, PsiElement, PsiMethod}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScFunction, ScMember}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScExtendsBlock
import org.jetbrains.plugins.scala.lang.psi.types.ScType

/**
 * Members are the ScMember children of the extends block's template body, and the method,
 * inner-class and by-name lookups all filter them. Supertypes and synthetic methods stay empty,
 * template-body declarations go unprocessed, and getAllMethods leaves out inherited methods,
 * unlike PsiClass.
 */
trait ScTemplateDefinition extends ScalaPsiElement with PsiClass {
  def extendsBlock: ScExtendsBlock

  def qualifiedName: String

  def name: String = getName

  override def getQualifiedName: String = qualifiedName

  def members: Seq[ScMember] = extendsBlock.templateBody.toSeq.flatMap(_.getChildren.toSeq.collect { case m: ScMember => m })

  override def getInnerClasses: Array[PsiClass] = members.collect { case c: PsiClass => c }.toArray

  def supers: Seq[PsiClass] = Seq.empty

  def superTypes: List[ScType] = Nil

  def syntheticMethods: Seq[ScFunction] = Seq.empty

  def psiMethods: Array[PsiMethod] = PsiMethod.EMPTY_ARRAY

  override def getMethods: Array[PsiMethod] = members.collect { case f: ScFunction => f }.toArray[PsiMethod]

  override def getAllMethods: Array[PsiMethod] = getMethods

  def allFunctionsByName(name: String): Iterator[PsiMethod] = members.iterator.collect { case f: ScFunction if f.name == name => f }

  def processDeclarationsForTemplateBody(processor: com.intellij.psi.scope.PsiScopeProcessor, state: com.intellij.psi.ResolveState,
                                         lastParent: PsiElement, place: PsiElement): Boolean = true

  def isCase: Boolean = false
}

trait ScTypeDefinition extends ScTemplateDefinition with ScMember

trait ScObject extends ScTypeDefinition {
  def fakeCompanionClassOrCompanionClass: PsiClass = this

  def isPackageObject: Boolean = false

  def isSyntheticObject: Boolean = false
}

trait ScClass extends ScTypeDefinition {
  def constructor: Option[org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor] =
    Option(findChildByClass(classOf[org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor]))
}

trait ScTrait extends ScTypeDefinition

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef): classes and objects over
// parsed nodes or stubs.
package org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef

import com.intellij.lang.ASTNode
import com.intellij.psi.{PsiElement, PsiMethod, PsiTypeParameterList}
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.base.ScModifierList
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScExtendsBlock
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScClass, ScObject, ScTemplateDefinition, ScTrait, ScTypeDefinition}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.ScTemplateDefinitionStub
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.ScTemplateDefinitionElementType

abstract class ScTypeDefinitionImpl[T <: ScTemplateDefinition](stub: ScTemplateDefinitionStub[T], nodeType: ScTemplateDefinitionElementType[T],
                                                                node: ASTNode, debugName: String)
  extends ScalaPsiElementImpl(node) with ScTypeDefinition {

  def nameId: PsiElement = findChildByType[PsiElement](ScalaTokenTypes.tIDENTIFIER)

  def nameInner: String = Option(nameId).map(_.getText).orNull

  override def getName: String = nameInner

  /**
   * Renaming does nothing in this stub: the name stays as it was and the element itself comes
   * back, whereas the Scala plugin replaces the name identifier.
   */
  override def setName(name: String): PsiElement = this

  override def name: String = nameInner

  def qualifiedName: String = qualifiedName(".", forJvmRepresentation = false)(identity)

  /**
   * forJvmRepresentation is ignored, and only a packaging as direct parent adds a prefix, so a
   * class nested in another class or object gives its bare name here.
   */
  protected def qualifiedName(separator: String, forJvmRepresentation: Boolean)(nameTransformer: String => String): String = getParent match {
    case packaging: org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging => packaging.packageName + separator + nameTransformer(name)
    case _ => nameTransformer(name)
  }

  override def hasModifierProperty(name: String): Boolean = Option(getModifierList).exists(_.hasModifierProperty(name))

  def getModifierList: ScModifierList = findChildByClass(classOf[ScModifierList])

  def isAnnotationType: Boolean = false

  def extendsBlock: ScExtendsBlock = findChildByClass(classOf[ScExtendsBlock])

  override def getAllMethods: Array[PsiMethod] = (getMethods ++ psiMethods ++ syntheticMethods).distinct

  def getTypeParameterList: PsiTypeParameterList = null
}

class ScObjectImpl(stub: ScTemplateDefinitionStub[ScObject], nodeType: ScTemplateDefinitionElementType[ScObject], node: ASTNode, debugName: String)
  extends ScTypeDefinitionImpl[ScObject](stub, nodeType, node, debugName) with ScObject {
  def hasPackageKeyword: Boolean = false

  override def isSyntheticObject: Boolean = false
}

class ScClassImpl(stub: ScTemplateDefinitionStub[ScClass], nodeType: ScTemplateDefinitionElementType[ScClass], node: ASTNode, debugName: String)
  extends ScTypeDefinitionImpl[ScClass](stub, nodeType, node, debugName) with ScClass {
  def getSyntheticImplicitMethod: Option[ScFunction] = None
}

class ScTraitImpl(stub: ScTemplateDefinitionStub[ScTrait], nodeType: ScTemplateDefinitionElementType[ScTrait], node: ASTNode, debugName: String)
  extends ScTypeDefinitionImpl[ScTrait](stub, nodeType, node, debugName) with ScTrait

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.base): references, modifier lists and constructors of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.base

import com.intellij.openapi.util.TextRange
import com.intellij.psi.{PsiElement, PsiReference}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression

trait ScReference extends ScalaPsiElement with PsiReference {
  def nameId: PsiElement = getLastChild

  def refName: String = nameId.getText

  def qualifier: Option[ScExpression] = getFirstChild match {
    case e: ScExpression if e != nameId => Some(e)
    case _ => None
  }

  override def getElement: PsiElement = this

  override def getRangeInElement: TextRange = {
    val id = nameId
    TextRange.from(id.getTextRange.getStartOffset - getTextRange.getStartOffset, id.getTextLength)
  }

  override def getCanonicalText: String = getText

  /**
   * Always null in this stub, so isReferenceTo is false for any non-null element and rename and
   * binding below leave the text unchanged, unlike the plugin's references, which resolve and
   * rewrite.
   */
  override def resolve(): PsiElement = null

  override def handleElementRename(newElementName: String): PsiElement = this

  override def bindToElement(element: PsiElement): PsiElement = this

  override def isReferenceTo(element: PsiElement): Boolean = resolve() == element

  override def isSoft: Boolean = false

  protected def safeBindToElement[T <: ScReference](qualName: String, referenceCreator: (String, Boolean) => T)(simpleImport: => PsiElement): PsiElement = this
}

trait ScModifierList extends ScalaPsiElement {
  /**
   * Always false here, even when a modifier such as private is written, unlike the plugin, which
   * reads the list.
   */
  def hasModifierProperty(name: String): Boolean = false
}

trait ScPrimaryConstructor extends ScalaPsiElement {
  def parameterList: org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters =
    findChildByClass(classOf[org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters])

  def parameters: Seq[org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter] =
    Option(parameterList).toSeq.flatMap(_.clauses.flatMap(_.parameters))
}

trait ScLiteral extends ScExpression with com.intellij.psi.ContributedReferenceHost {
  /** A literal's type is read from its text: a string, a character, a Boolean, a Long, a Double or Float, else an Int. */
  override protected def innerType: org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult = {
    val text = getText
    val name =
      if (text.startsWith("\"")) "String" else if (text.startsWith("'")) "Char" else if (text == "true" || text == "false") "Boolean"
      else if (text.endsWith("L") || text.endsWith("l")) "Long" else if (text.endsWith("f") || text.endsWith("F")) "Float"
      else if (text.contains(".") || text.endsWith("d") || text.endsWith("D")) "Double" else "Int"
    Right(new org.jetbrains.plugins.scala.lang.psi.types.api.StdType(name))
  }

  /** The value of a string literal (without quotes, escapes processed); the text of other literals. */
  def getValue: AnyRef = getText match {
    case t if t.startsWith("\"\"\"") => t.stripPrefix("\"\"\"").stripSuffix("\"\"\"")
    case t if t.startsWith("\"") => StringContext.processEscapes(t.stripPrefix("\"").stripSuffix("\""))
    case t => t
  }

  override def getReferences: Array[PsiReference] = com.intellij.psi.PsiReferenceService.getService.getContributedReferences(this)
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.statements): members and functions of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.statements

import com.intellij.psi.{PsiElement, PsiMember, PsiMethod, PsiNamedElement}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters
import org.jetbrains.plugins.scala.lang.psi.types.result.{Failure, TypeResult}

trait ScMember extends ScalaPsiElement with PsiMember {
  def containingClass: org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition = getContainingClass match {
    case t: org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition => t
    case _ => null
  }

  def getContainingClassLoose: org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition = containingClass
}

trait ScFunction extends ScMember with PsiMethod {
  var syntheticNavigationElement: PsiElement = _
  var originalParametersOwner: PsiElement = _

  def nameId: PsiElement

  def name: String = Option(nameId).map(_.getText).orNull

  override def getName: String = name

  override def setName(name: String): PsiElement = this

  def paramClauses: ScParameters = findChildByClass(classOf[ScParameters])

  /** The declared return type, when it names a class known to the host; other types are not inferred. */
  def returnType: TypeResult = {
    val declared = if (nameId == null) "" else Iterator.iterate(nameId.getNextSibling)(_.getNextSibling).takeWhile(e => e != null && e.getText != "=")
      .filterNot(_.isInstanceOf[ScParameters]).map(_.getText).mkString.trim
    Option.when(declared.startsWith(":"))(declared.drop(1).trim)
      .flatMap(org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager.instance(projectContext).getCachedClass(null, _))
      .map(c => Right(org.jetbrains.plugins.scala.lang.psi.types.ScalaType.designator(c)))
      .getOrElse(Failure("Types are not inferred by the stand-in host", projectContext))
  }

  /**
   * Always empty here; the plugin collects the function's return expressions.
   */
  def returnUsages: Set[ScExpression] = Set.empty

  override def hasModifierProperty(name: String): Boolean = false

  /**
   * Always false here, even for a definition at file level, which the plugin reports as top-level.
   */
  def isTopLevel: Boolean = false
}

trait ScFunctionDefinition extends ScFunction {
  def body: Option[ScExpression] = getChildren.toSeq.reverseIterator.collectFirst { case e: ScExpression => e }
}

trait ScPatternDefinition extends ScMember {
  def `type`(): TypeResult = Failure("Types are not inferred by the stand-in host", projectContext)

  /**
   * Both are empty here whatever the pattern binds, unlike the plugin, which lists the bound names
   * and patterns.
   */
  def declaredNames: Seq[String] = Seq.empty

  def bindings: Seq[ScBindingPattern] = Seq.empty
}

trait ScBindingPattern extends ScalaPsiElement with PsiNamedElement with PsiMember {
  override def getName: String = getText

  override def setName(name: String): PsiElement = this
}

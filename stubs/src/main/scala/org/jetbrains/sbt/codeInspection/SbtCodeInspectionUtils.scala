// Stand-in for the host's sbt support API (org.jetbrains.sbt.codeInspection.SbtCodeInspectionUtils): finds dependency declarations such as "g" %% "a" % "v" in sbt build PSI.
package org.jetbrains.sbt.codeInspection

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScExpression, ScInfixExpr}
import org.jetbrains.plugins.scala.packagesearch.codeInspection.DependencyVersionInspection.{ArtifactIdSuffix, DependencyDescriptor}

object SbtCodeInspectionUtils {
  private val Operators = Set("%", "%%")

  /** The string operands and operators of a chain of `%`/`%%`, or None when the element is not such a chain of string literals. */
  private def parts(element: PsiElement): Option[(Seq[String], Seq[String])] = element match {
    case infix: ScInfixExpr if Operators(infix.operation.getText) =>
      for {
        (strings, ops) <- parts(infix.left)
        right <- literal(infix.right)
      } yield (strings :+ right, ops :+ infix.operation.getText)
    case e: ScExpression => literal(e).map(s => (Seq(s), Seq.empty))
    case _ => None
  }

  private def literal(e: ScExpression): Option[String] = e match {
    case l: ScLiteral if l.getText.length >= 2 && l.getText.startsWith("\"") && l.getText.endsWith("\"") => Some(l.getText.drop(1).dropRight(1))
    case _ => None
  }

  def isAvailable(element: PsiElement): Boolean = createDependencyDescriptor(element).isDefined

  /** `"g" % "a"`, `"g" % "a" % "v"` and their `%%` forms, where only the operator after the group may be `%%`. */
  def createDependencyDescriptor(element: PsiElement): Option[DependencyDescriptor] = element match {
    case _: ScInfixExpr => parts(element).collect {
      case (Seq(group, artifact, rest @ _*), op +: ops) if rest.size <= 1 && ops.forall(_ == "%") =>
        DependencyDescriptor(group, artifact, rest.headOption, if (op == "%%") ArtifactIdSuffix.ScalaVersion else ArtifactIdSuffix.Empty)
    }
    case _ => None
  }
}

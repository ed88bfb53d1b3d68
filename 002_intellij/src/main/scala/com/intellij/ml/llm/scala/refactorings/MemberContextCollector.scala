/*
 * Builds a plain-text skeleton of the Scala members that enclose an element, for refactoring
 * context. Each enclosing class, trait, object, def, extension or val/var becomes an indented
 * header that opens a brace. The caller's elementContext fills the innermost body, and matching
 * closing braces are added after it.
 */
package com.intellij.ml.llm.scala.refactorings

import org.jetbrains.plugins.scala.extensions.{IteratorExt, PsiElementExt}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScExtension, ScFunction, ScValue, ScValueOrVariableDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScClass, ScMember, ScObject, ScTrait}
import org.jetbrains.plugins.scala.lang.psi.types.TypePresentationContext
import org.jetbrains.plugins.scala.lang.psi.types.result._

object MemberContextCollector {

  /**
   * elementContext receives the indentation for the innermost level and returns the element's own
   * text. Every member that produced a header gets exactly one closing brace.
   */
  private[refactorings] def createContextWithParentMembers(element: ScalaPsiElement)
                                         (elementContext: String => String): String = {
    lazy val project = element.getProject

    // Recurses through the members from outermost to innermost, appending one header per level to
    // prefix. Members with no header are skipped and do not deepen the nesting.
    def process(membersToProcess: List[ScMember], prefix: StringBuilder = new StringBuilder, level: Int = 0): String = membersToProcess match {
      // Example: the members [class A, def f: Int] give "class A {", then an indent-1 "def f: Int
      // = {", then the element at indent 2, then braces at indent 1 and indent 0.
      case Nil =>
        val suffix = new StringBuilder("\n")
        // Closing braces go from the deepest level to level 0, so each one lines up with its
        // header.
        for (i <- (0 until level).reverse) {
          suffix.append(RefactoringUtils.getIndent(i)(project)).append("}\n")
        }
        prefix + elementContext(RefactoringUtils.getIndent(level)(project)) + suffix
      case head :: tail =>
        memberPrefix(head) match {
          case Some(currentMemberPrefix) =>
            val newPrefix = prefix
              .append(RefactoringUtils.getIndent(level)(project))
              .append(currentMemberPrefix)
              .append(" {\n")
            process(tail, newPrefix, level + 1)
          case None =>
            process(tail, prefix, level)
        }
    }
    // parentsInFile yields ancestors nearest first, so reversing the list puts the outermost
    // member first.
    val parentMembers = element.parentsInFile.filterByType[ScMember].toList
    process(parentMembers.reverse)
  }

  private def memberPrefix(member: ScMember): Option[String] = Some(member) collect {
    case c: ScClass =>
      s"class ${c.name}"
    case t: ScTrait =>
      s"trait ${t.name}"
    case o: ScObject =>
      s"object ${o.name}"
    case f: ScFunction =>
      // If the return type cannot be inferred, getOrAny shows it as Any.
      s"def ${f.name}: ${f.returnType.getOrAny.canonicalText(TypePresentationContext(member))} ="
    case e: ScExtension =>
      // All clause texts are joined with no separator inside a single pair of parentheses. With no
      // clauses, the placeholder "(x: Any)" is used.
      val body: Option[String] = e.clauses
        .map(_.clauses.map(_.getText).mkString("(", "", ")"))
      s"extension ${body.getOrElse("(x: Any)")}"
    case v: ScValueOrVariableDefinition =>
      val prefix = v match {
        case _: ScValue => "val "
        case _ => "var "
      }
      // Uses the pattern list text, so tuple patterns such as (a, b) appear as written.
      s"$prefix${v.pList.getText} ="
  }
}

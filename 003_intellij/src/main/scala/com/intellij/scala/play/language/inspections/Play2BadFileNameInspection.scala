/*
 * Flags template identifier tokens spelled "@" in Play template files whose base name cannot serve
 * as a Scala identifier. buildVisitor wraps visit, so each visited element passes a token-type
 * check, then a file-type check, then the name check.
 */
package com.intellij.scala.play.language.inspections

import com.intellij.codeInspection.{LocalInspectionTool, ProblemsHolder}
import com.intellij.psi._
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.language.psi.Play2ScalaFile
import org.jetbrains.plugins.scala.codeInspection.PsiElementVisitorSimple
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.refactoring.ScalaNamesValidator

class Play2BadFileNameInspection extends LocalInspectionTool {
  override def buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor =
    PsiElementVisitorSimple(holder, visit(holder))

  // Reports "@" identifiers in templates whose file name, without the template extension, isn't a Scala identifier
  private def visit(holder: ProblemsHolder)(element: PsiElement): Unit = element match {
    case e: PsiElement if e.getNode.getElementType == ScalaTokenTypes.tIDENTIFIER =>
      e.getContainingFile match {
        case file: Play2ScalaFile if e.textMatches("@") =>
          val fileName = file.getName
          // The suffix is ".scala." plus the virtual file's extension, or "html" when there is no
          // virtual file; e.g. "my-page.scala.html" strips to "my-page", which is not an
          // identifier, so a problem is registered.
          val ext = ".scala." + Option(file.getVirtualFile).map(_.getExtension).getOrElse("html")

          if (fileName != null && !ScalaNamesValidator.isIdentifier(fileName.stripSuffix(ext))) {
            holder.registerProblem(e, Play2Bundle.message("file.name.should.be.a.valid.scala.identifier"))
          }
        case _ =>
      }
    case _ =>
  }
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInspection.PsiElementVisitorSimple): a visitor from a function.
package org.jetbrains.plugins.scala.codeInspection

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.{PsiElement, PsiElementVisitor}

object PsiElementVisitorSimple {
  def apply(holder: ProblemsHolder, visit: PsiElement => Unit): PsiElementVisitor = new PsiElementVisitor {
    override def visitElement(element: PsiElement): Unit = visit(element)
  }
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.incremental.Highlighting): whether an element lies in the
// part of a file being highlighted; the stand-in host highlights whole files.
package org.jetbrains.plugins.scala.incremental

import com.intellij.openapi.project.Project
import com.intellij.psi.{PsiElement, PsiFile}

object Highlighting {
  implicit class ElementHighlightingExt(private val element: PsiElement) extends AnyVal {
    def isVisible(project: Project, file: PsiFile): Boolean = element.isValid
  }
}

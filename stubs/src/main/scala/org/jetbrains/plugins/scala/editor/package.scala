// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.editor): helper extensions on editors and documents.
package org.jetbrains.plugins.scala

import com.intellij.openapi.editor.{Document, Editor}
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager

package object editor {
  implicit class EditorExt(private val editor: Editor) extends AnyVal {
    def commitDocument(project: Project): Unit = PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument)
  }

  implicit class DocumentExt(private val document: Document) extends AnyVal {
    def lineStartOffset(offset: Int): Int = document.getLineStartOffset(document.getLineNumber(offset))
  }
}

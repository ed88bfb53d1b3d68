// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInsight.intention.preview): an intention's change shown on a copy of a file.
package org.jetbrains.plugins.scala.codeInsight.intention

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.psi.{PsiFile, PsiFileFactory}

package object preview {
  implicit class PreviewElementExt(private val file: PsiFile) extends AnyVal {
    /** Applies the change to a copy of the file made from its text; the file itself is not changed. */
    def modifyForPreview(change: PsiFile => Any): IntentionPreviewInfo = {
      val copy = PsiFileFactory.getInstance(file.getProject).createFileFromText(file.getName, file.getLanguage, file.getText)
      change(copy)
      new IntentionPreviewInfo.CustomDiff(file.getText, copy.getText)
    }
  }
}

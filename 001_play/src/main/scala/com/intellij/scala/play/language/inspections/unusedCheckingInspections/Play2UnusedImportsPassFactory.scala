/*
 * Factory that registers itself with the highlighting-pass registrar when built and creates one
 * unused-import pass per file and editor; the component lifecycle hooks are empty.
 */
package com.intellij.scala.play.language.inspections.unusedCheckingInspections

import com.intellij.openapi.editor.Editor
import com.intellij.codeHighlighting.{TextEditorHighlightingPass, TextEditorHighlightingPassFactory, TextEditorHighlightingPassRegistrar}
import com.intellij.psi.PsiFile

class Play2UnusedImportsPassFactory(highlightingPassRegistrar: TextEditorHighlightingPassRegistrar) 
  extends TextEditorHighlightingPassFactory {
  
  // Runs after the pass ids in the first array, with no start-after list and no intentions pass;
  // -1 leaves the id choice to the registrar.
  highlightingPassRegistrar.registerTextEditorHighlightingPass(this, Array(4), null, false, -1)

  def getComponentName(): String = "Play 2 unused import pass factory"

  def projectClosed() {}

  def initComponent() {}

  def projectOpened() {}

  def disposeComponent() {}

  def createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass = new Play2UnusedImportPass(file, editor)
}

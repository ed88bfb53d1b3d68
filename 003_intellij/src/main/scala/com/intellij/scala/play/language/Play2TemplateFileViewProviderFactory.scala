package com.intellij.scala.play.language

import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.{FileViewProvider, FileViewProviderFactory, PsiManager}

/** Gives template files their view provider with the Scala, HTML and template roots. */
class Play2TemplateFileViewProviderFactory extends FileViewProviderFactory {
  override def createFileViewProvider(file: VirtualFile, language: Language, manager: PsiManager, eventSystemEnabled: Boolean): FileViewProvider =
    new Play2TemplateFileViewProvider(manager, file, eventSystemEnabled)
}

/*
 * File element type for Play 2 templates whose stub builder builds the stub tree from a Scala file
 * found for the template. When no such Scala file exists, the builder falls back to the template
 * file itself.
 */
package com.intellij.scala.play.language

import com.intellij.psi.PsiFile
import com.intellij.psi.stubs.PsiFileStubImpl
import com.intellij.psi.templateLanguages.ITemplateDataElementType
import org.jetbrains.plugins.scala.extensions.PsiFileExt
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.ScStubFileElementType

final class Play2TemplateFileElementType() extends ScStubFileElementType("play2template.file", Play2TemplateLanguage.INSTANCE) with ITemplateDataElementType {
  override def getBuilder(): ScFileStubBuilderImpl = new ScFileStubBuilderImpl {
    override protected def buildStubTree(file: PsiFile): PsiFileStubImpl[_ <: PsiFile] =
      super.buildStubTree(file.findAnyScalaFile.getOrElse(file))
  }
}

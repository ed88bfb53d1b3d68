/*
 * Builds stubs for Play 2 template files from their Scala view. A Scala file, or a template's
 * Scala-language PSI, becomes a Play2FileStub carrying the package name, source name, compiled
 * flag and script flag. Any other file gets the default stub. Tree building likewise runs on the
 * template's Scala view when one exists. Play2FileStub then reports the Play 2 template file
 * element type instead of the one it inherits.
 */
package com.intellij.scala.play.language

import com.intellij.psi.stubs.{DefaultStubBuilder, StubElement}
import com.intellij.psi.tree.IStubFileElementType
import com.intellij.psi.{PsiElement, PsiFile}
import com.intellij.scala.play.language.Play2StubBuilder.Play2FileStub
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import com.intellij.util.io.StringRef
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.stubs.impl.ScFileStubImpl

class Play2StubBuilder extends DefaultStubBuilder {
  override def createStubForFile(file: PsiFile): StubElement[_ <: PsiElement] = {
    file match {
      case scalaFile: ScalaFile => createScalaFileStub(scalaFile)
      case file: Play2TemplatePsiFile =>
        // Takes the Scala-language PSI from the same view provider, so the template's stub is
        // built from that view rather than from the template PSI itself.
        createScalaFileStub(file.getViewProvider.getPsi(ScalaFileType.SCALA_LANGUAGE).asInstanceOf[ScalaFile])
      case _ => super.createStubForFile(file)
    }
  }

  override def buildStubTree(file: PsiFile): StubElement[_ <: PsiElement] = {
    file match {
      case destFile: Play2TemplatePsiFile =>
        // build from the Scala view of the template, falling back to the template file itself
        super.buildStubTree(Option(destFile.getViewProvider.getPsi(ScalaFileType.SCALA_LANGUAGE)).getOrElse(file))
      case _ => super.buildStubTree(file)
    }
  }

  /**
   * The script flag is read with isScriptFile(false); all other fields are copied from the Scala
   * file.
   */
  @inline private def createScalaFileStub(scalaFile: ScalaFile) = {
    new Play2FileStub(scalaFile, StringRef.fromString(scalaFile.packageName),
      StringRef.fromString(scalaFile.sourceName), scalaFile.isCompiled, scalaFile.isScriptFile(false))
  }
}

object Play2StubBuilder {

  class Play2FileStub(scalaFile: ScalaFile,
                      pName: StringRef,
                      srcName: StringRef,
                      isCompiled: Boolean,
                      isScript: Boolean) extends ScFileStubImpl(scalaFile, pName, srcName, isCompiled, isScript) {
    /**
     * Overriding the type makes stubs built from a template's Scala view register under the
     * template file type; the cast only fits the generic signature.
     */
    override def getType(): IStubFileElementType[Nothing] =
      Play2TemplateElementTypes.PLAY_2_TEMPLATE_FILE.asInstanceOf[IStubFileElementType[Nothing]]
  }

}

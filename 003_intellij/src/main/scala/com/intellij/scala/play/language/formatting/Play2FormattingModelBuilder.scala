/*
 * Builds formatting models for Play 2 template files. It wraps the file's Scala view in a
 * Play2TemplateBlock, together with an HTML policy and an injected-block producer for the
 * containing file. Files with no Scala view but with a routing-language view go to the routes
 * formatting builder instead. Nested blocks come from createTemplateLanguageBlock, because this
 * builder is passed to each block as its block factory.
 */
package com.intellij.scala.play.language.formatting

import com.intellij.formatting._
import com.intellij.formatting.templateLanguages.{DataLanguageBlockWrapper, TemplateLanguageBlock, TemplateLanguageFormattingModelBuilder}
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.formatter.xml.HtmlPolicy
import com.intellij.psi.formatter.{DocumentBasedFormattingModel, FormattingDocumentModelImpl}
import com.intellij.scala.play.language.formatting.embdependency.InjectedBlockProducerFactory
import com.intellij.scala.play.language.formatting.routes.Play2RoutesFormattingModelBuilder
import com.intellij.scala.play.language.routing.Play2HtmlRoutingLanguage
import org.jetbrains.plugins.scala.{ScalaFileType, ScalaLanguage}

import java.util

class Play2FormattingModelBuilder extends TemplateLanguageFormattingModelBuilder {

  override def createTemplateLanguageBlock(
    node               : ASTNode,
    wrap               : Wrap,
    alignment          : Alignment,
    foreignChildren    : util.List[DataLanguageBlockWrapper],
    codeStyleSettings  : CodeStyleSettings,
  ): TemplateLanguageBlock = {
    val htmlPolicy: HtmlPolicy = new HtmlPolicy(codeStyleSettings, FormattingDocumentModelImpl.createOn(node.getPsi.getContainingFile))
    // Nested blocks get a null indent and reuse the foreign children they are given.
    new Play2TemplateBlock(node, wrap, alignment, null, codeStyleSettings, this, foreignChildren, htmlPolicy, createInjectedProducer(node.getPsi, codeStyleSettings))
  }

  override def createModel(formattingContext: FormattingContext): FormattingModel = {
    val element = formattingContext.getPsiElement
    val codeStyleSettings = formattingContext.getCodeStyleSettings

    val scalaFile = element.getContainingFile.getViewProvider.getPsi(ScalaLanguage.INSTANCE)
    // The routes check runs before the assertion, so routes files never reach it. They are
    // formatted in a fresh context built from the same element and settings.
    if (scalaFile == null && element.getContainingFile.getViewProvider.getPsi(Play2HtmlRoutingLanguage.INSTANCE) != null) {
      return new Play2RoutesFormattingModelBuilder()
        .createModel(FormattingContext.create(element, codeStyleSettings))
    }

    // Any other file without a Scala view fails here instead of being formatted.
    assert(scalaFile != null)

    val htmlPolicy = new HtmlPolicy(codeStyleSettings, FormattingDocumentModelImpl.createOn(element.getContainingFile))

    val node = scalaFile.getNode
    // The root block has no wrapping, alignment, indent or foreign children.
    val block = new Play2TemplateBlock(node, Wrap.createWrap(WrapType.NONE, false), null, null,
      codeStyleSettings, this, null, htmlPolicy, createInjectedProducer(element, codeStyleSettings))

    // The model is document-based and tied to the Scala file type and the Scala view, not the
    // template file.
    new DocumentBasedFormattingModel(block, element.getProject, codeStyleSettings, ScalaFileType.INSTANCE, scalaFile)
  }

  private def createInjectedProducer(psiElement: PsiElement, codeStyleSettings: CodeStyleSettings) =
    InjectedBlockProducerFactory.createProducer(psiElement.getContainingFile, codeStyleSettings)
}

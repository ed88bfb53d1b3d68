/*
 * Offers the HTTP method names from HtmlRoutingParser as completions at the start of a routes
 * line, and stops other contributors from filling that result. selectByParameters decides whether
 * the original caret position counts as a line start and evaluates only the matching by-name
 * branch. The provider passes the method-adding call as that branch and unit as the other.
 * Matching ignores case and accepts a name only when it begins with the typed prefix, and
 * DumbAware lets this run while indexes are being built.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion._
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.project.DumbAware
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiWhiteSpace
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.parser.HtmlRoutingParser
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.scala.editor.DocumentExt
import org.jetbrains.plugins.scala.extensions.{ElementType, ToNullSafe}

class HtmlMethodCompletionContributor extends CompletionContributor with DumbAware {
  import HtmlMethodCompletionContributor._

  extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider[CompletionParameters] {
    def addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {

      def addMethodNames(result: CompletionResultSet): Unit = {
        val newResult =
          // Keeps the typed prefix but swaps in a start-only matcher, so letters typed in either
          // case match a name only from its first character.
          result.caseInsensitive
            .withPrefixMatcher(new StartPlainPrefixMatcher(result.getPrefixMatcher.getPrefix))
        allMethods.foreach(x => newResult.addElement(x))
        // Stops later contributors from adding items to this result, so the method names are the
        // only suggestions shown.
        newResult.stopHere()
      }

      // Both branches are by-name, so addMethodNames runs only when the position matches.
      selectByParameters(parameters, addMethodNames(result), ())
    }
  })
}

object HtmlMethodCompletionContributor {

  val allMethods: Set[LookupElement] = {
    HtmlRoutingParser.htmlMethodsNames.map { name =>
      new LookupElement {
        override def getLookupString: String = name
      }
    }
  }

  def selectByParameters[T](parameters: CompletionParameters, yes: => T, no: => T): T = {
    // only whitespace between the line start and the caret
    def isLineStarted: Boolean = {
      val offset = parameters.getOffset
      val file = parameters.getOriginalFile
      val doc = file.getViewProvider.getDocument
      doc.getCharsSequence.subSequence(doc.lineStartOffset(offset), offset).toString.isBlank
    }

    // Pairs the original position with its parent. nullSafe turns a missing position into a null
    // parent instead of throwing.
    parameters.getOriginalPosition -> parameters.getOriginalPosition.nullSafe.map(_.getParent).orNull match {
      // A bad token that has no previous sibling inside a routing line means the line starts with
      // text the lexer rejected, which is where a method name belongs.
      case (badSymbol@ElementType(Play2TemplateElementTypes.rBAD_TOKEN), ElementType(Play2ASTTokens.PLAY_2_ROUTING_LINE))
        if badSymbol.getPrevSibling == null => yes
      // Whitespace that sits directly in the file counts only when everything from the line start
      // to the caret is blank.
      case (_: PsiWhiteSpace, _: Play2HtmlRoutingPsiFile) if isLineStarted => yes
      case _ => no
    }
  }

  class StartPlainPrefixMatcher(prefix: String) extends com.intellij.codeInsight.completion.PlainPrefixMatcher(prefix) {
    /**
     * Accepts a name only when it starts with the prefix.
     */
    override def prefixMatches(name: String): Boolean = isStartMatch(name)

    /**
     * Cloning returns the same subclass, so the start-only rule survives when the platform changes
     * the prefix.
     */
    override def cloneWithPrefix(prefix: String): PrefixMatcher = new StartPlainPrefixMatcher(prefix)
  }
}

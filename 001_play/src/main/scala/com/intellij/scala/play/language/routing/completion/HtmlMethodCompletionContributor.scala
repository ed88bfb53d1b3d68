/*
 * Completes the method names from HtmlRoutingParser.htmlMethodsNames at the start of a routing
 * line. selectByParameters decides whether the caret is at such a position. Only then does the
 * provider add every name through a case-insensitive result whose matcher accepts names that start
 * with the typed prefix. It then stops further contributors.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion._
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.util.TextRange
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.{PsiDocumentManager, PsiWhiteSpace}
import com.intellij.util.ProcessingContext
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.parser.HtmlRoutingParser
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile

class HtmlMethodCompletionContributor extends CompletionContributor {
  extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider[CompletionParameters] {
    override def addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
      // The yes and no arguments are by-name, so the block below runs only when the position
      // qualifies; otherwise the unit value comes back and nothing is added.
      HtmlMethodCompletionContributor.selectByParameters(parameters, {
        val newResult = result.caseInsensitive().withPrefixMatcher(
          new HtmlMethodCompletionContributor.StartPlainPrefixMatcher(result.getPrefixMatcher.getPrefix)
        )
        
        HtmlMethodCompletionContributor.allMethods foreach newResult.addElement
        // After this call no later contributor adds items, so only the method names appear here.
        newResult.stopHere()
      }, ())
    }
  })
}

object HtmlMethodCompletionContributor {
  val allMethods: Set[LookupElement] = HtmlRoutingParser.htmlMethodsNames map (name => new LookupElement {
    override def getLookupString: String = name
  })
  
  /**
   * The original position is paired with its parent; a null position yields a null parent instead
   * of failing, and each case checks for this before use.
   */
  def selectByParameters[T](parameters: CompletionParameters, yes: => T, no: => T): T = (parameters.getOriginalPosition,
    Option(parameters.getOriginalPosition).map(_.getParent).getOrElse(null)) match {
      case (badSymbol, line)
        // First case: a bad token that is the first child of a routing line, i.e. text typed where
        // the line's method belongs.
        if line != null && line.getNode.getElementType == Play2ASTTokens.PLAY_2_ROUTING_LINE && 
          badSymbol.getNode.getElementType == Play2TemplateElementTypes.rBAD_TOKEN && 
          badSymbol.getPrevSibling == null => yes

      // Second case: whitespace lying directly in the routing file, accepted only when the caret's
      // line is blank up to the caret, e.g. after four spaces on an empty line.
      case (_: PsiWhiteSpace, _: Play2HtmlRoutingPsiFile) if isLineStarted(parameters) => yes

      case _ => no
    }
  
  private def isLineStarted(parameters: CompletionParameters): Boolean = {
    val offset = parameters.getOffset
    val doc = PsiDocumentManager.getInstance(parameters.getOriginalFile.getProject) getDocument parameters.getOriginalFile
    // Takes the text from the start of the caret's line up to the caret; if it trims to empty,
    // only whitespace precedes the caret.
    doc.getText(new TextRange(doc.getLineStartOffset(doc.getLineNumber(offset)), offset)).trim.length == 0
  }
  
  class StartPlainPrefixMatcher(prefix: String) extends com.intellij.codeInsight.completion.PlainPrefixMatcher(prefix) {
    /**
     * A name matches only if it begins with the prefix, e.g. prefix "ab" accepts "abc" but not
     * "xabc".
     */
    override def prefixMatches(name: String): Boolean = isStartMatch(name)

    /**
     * Rebuilding through this class keeps the start-only rule when the platform changes the
     * prefix.
     */
    override def cloneWithPrefix(prefix: String): PrefixMatcher = new StartPlainPrefixMatcher(prefix)
  }
}

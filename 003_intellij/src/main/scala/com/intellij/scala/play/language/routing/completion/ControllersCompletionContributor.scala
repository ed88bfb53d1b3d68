/*
 * Offers the single completion "controllers" when the caret is on an identifier that starts a
 * reference expression placed directly in a Play routing line. One basic-completion provider is
 * registered for every element. It checks the token type, then the parent, then the grandparent,
 * and returns early on any mismatch, so the shared lookup item is added only after all checks
 * pass.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion._
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.patterns.PlatformPatterns
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.util.ProcessingContext
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub

class ControllersCompletionContributor extends CompletionContributor {
  extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider[CompletionParameters] {
    def addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
      val position = parameters.getPosition
      if (position != null) {
        // Only identifier tokens qualify, so the item is never offered at keywords, literals or
        // whitespace.
        if (position.getNode.getElementType != ScalaTokenTypes.tIDENTIFIER) return
        position.getParent match {
          // The identifier must be the reference's first child, which rules out later parts of a
          // qualified reference.
          case expr: ScReferenceExpression if expr.getFirstChild == position =>
            expr.getParent match {
              case p: Play2ScalaPsiStub =>
                if (p.getNode.getElementType != Play2ASTTokens.PLAY_2_ROUTING_LINE) return
              case _ =>
                return
            }
          case _ =>
            return
        }
        result.addElement(ControllersCompletionContributor.CONTROLLERS_LOOK_UP_ITEM)
      }
    }
  })
}

object ControllersCompletionContributor {
  /**
   * One instance, built when the object is initialized, is reused for every request; it carries
   * nothing but its lookup string.
   */
  val CONTROLLERS_LOOK_UP_ITEM: LookupElement = new LookupElement {
    override def getLookupString: String = "controllers"
  }
}

/*
 * Offers the single lookup string "controllers" in basic completion. It does so only when the
 * caret is on an identifier that is the first child of a reference expression whose parent is a
 * routing-line node. The lookup element is one shared instance kept in the companion object. Every
 * other position adds nothing.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion._
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiElement
import com.intellij.util.ProcessingContext
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression

class ControllersCompletionContributor extends CompletionContributor {
  extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider[CompletionParameters] {
    override def addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
      parameters.getPosition match {
        case element: PsiElement if element.getNode.getElementType == ScalaTokenTypes.tIDENTIFIER =>
          element.getParent match {
            // Requiring the identifier to be the first child, together with the parent check
            // below, keeps the suggestion to a reference that sits directly under the routing
            // line.
            case ref: ScReferenceExpression if ref.getFirstChild == element => ref.getParent match {
              case stub: Play2ScalaPsiStub if stub.getNode.getElementType == Play2ASTTokens.PLAY_2_ROUTING_LINE =>
                result.addElement(ControllersCompletionContributor.CONTROLLERS_LOOK_UP_ITEM)
              case _ =>
            }
            case _ =>
          }
        case _ => 
      }
    }
  })
}

object ControllersCompletionContributor {
  /**
   * Shared by every completion call; it only supplies the lookup text, with no PSI element behind
   * it.
   */
  val CONTROLLERS_LOOK_UP_ITEM = new LookupElement {
    override def getLookupString: String = "controllers"
  }  
}

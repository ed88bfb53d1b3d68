/*
 * Lets injected-language edits rewrite a routes-file regexp host by swapping in a freshly built
 * element.
 */
package com.intellij.scala.play.language.languageInjection.routing

import com.intellij.psi.ElementManipulator
import com.intellij.openapi.util.TextRange
import com.intellij.scala.play.language.psi.routing.Play2RoutingRegexpInjectionHost
import com.intellij.scala.play.language.psi.util.Play2PsiElementFactory

class RoutingRegExpManipulator extends ElementManipulator[Play2RoutingRegexpInjectionHost]{
  /**
   * The range is ignored and the whole host is rebuilt from newContent; if the factory gives None
   * or a non-host element, the original is returned unchanged.
   */
  def handleContentChange(element: Play2RoutingRegexpInjectionHost, range: TextRange, newContent: String): Play2RoutingRegexpInjectionHost = {
    val newElement = Play2PsiElementFactory.createRoutingRegExp(element, newContent)
    newElement.orNull match {
      case host: Play2RoutingRegexpInjectionHost => element.replace(host).asInstanceOf[Play2RoutingRegexpInjectionHost]
      case _ => element
    }
  }

  /**
   * Delegates with the element's full text range, which the overload above does not use anyway.
   */
  def handleContentChange(element: Play2RoutingRegexpInjectionHost, newContent: String): Play2RoutingRegexpInjectionHost = {
    handleContentChange(element, element.getTextRange, newContent)
  }

  /**
   * The whole element text counts as editable content, so offsets start at 0.
   */
  def getRangeInElement(element: Play2RoutingRegexpInjectionHost): TextRange = new TextRange(0, element.getTextLength)
}

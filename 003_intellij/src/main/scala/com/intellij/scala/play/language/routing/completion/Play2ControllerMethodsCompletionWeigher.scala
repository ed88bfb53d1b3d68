/*
 * Ranks completion items in routes files so that controller action methods weigh more than other
 * entries. Files of any other type get NORMAL for every item. Within routes files, items that are
 * not LookupItems, whose element is not a method, or whose method is not an action also get
 * NORMAL.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion._
import com.intellij.codeInsight.lookup.{LookupElement, LookupItem}
import com.intellij.psi.PsiMethod
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef._

class Play2ControllerMethodsCompletionWeigher extends CompletionWeigher {
import Play2ControllerMethodsCompletionWeigher.ControllerMethodWeight._

  override def weigh(element: LookupElement, location: CompletionLocation): Comparable[_] = {
    if (location.getCompletionParameters.getOriginalFile.isInstanceOf[Play2HtmlRoutingPsiFile]) {
      element match {
        case item: LookupItem[_] =>
          item.getPsiElement match {
            case method: PsiMethod =>
              // A containing class that is not a Scala template definition is treated as Java,
              // which selects the variant of the action check.
              val isJava = !method.getContainingClass.isInstanceOf[ScTemplateDefinition]
              if (LightClassCreationUtil.isActionMethod(method, isJava)) {
                HIGH
              } else NORMAL
            case _ => NORMAL
          }
        case _ => NORMAL
      }
    } else NORMAL
  }
}

object Play2ControllerMethodsCompletionWeigher {
  object ControllerMethodWeight extends Enumeration {
    /**
     * Enumeration values compare by declaration order, so HIGH ranks above NORMAL, and swapping
     * them would reverse the ranking.
     */
    val NORMAL, HIGH = Value
  }
}

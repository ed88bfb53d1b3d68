/*
 * Weighs completion items in routing files so that controller action methods rank apart from other
 * items. Only a lookup item backed by a PsiMethod in a routing file is inspected. Its base return
 * type and its language go to LightClassCreationUtil.isActionMethod, and a true result gives HIGH.
 * Every other case gives NORMAL.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion.{CompletionLocation, CompletionWeigher}
import com.intellij.codeInsight.lookup.{LookupElement, LookupItem}
import com.intellij.psi.PsiMethod
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class Play2ControllerMethodsCompletionWeigher extends CompletionWeigher {
  override def weigh(element: LookupElement, location: CompletionLocation): Comparable[_] = {
    location.getCompletionParameters.getOriginalFile match {
      case file: Play2HtmlRoutingPsiFile =>
        element match {
          case item: LookupItem[_] =>
            item.getPsiElement match {
              case method: PsiMethod =>
                val tpe = LightClassCreationUtil.getBaseReturnType(method)
                // A method counts as Java unless its containing class is a Scala template
                // definition; a null containing class also falls to the Java case.
                val isJava = method.getContainingClass match {
                  case _: ScTemplateDefinition => false
                  case _ => true
                }
                if (LightClassCreationUtil.isActionMethod(method, isJava)(tpe)) ControllerMethodWeight.HIGH
                else ControllerMethodWeight.NORMAL
              case _ => ControllerMethodWeight.NORMAL
            }
          case _ => ControllerMethodWeight.NORMAL
        }
      case _ => ControllerMethodWeight.NORMAL
    }
  }

  /**
   * Enumeration values compare by declaration order, so NORMAL is below HIGH; adding a value
   * between them changes how weights compare.
   */
  object ControllerMethodWeight extends Enumeration {
    val NORMAL: ControllerMethodWeight.Value = Value
    val HIGH: ControllerMethodWeight.Value = Value
  }
}

/*
 * Extends reference searches on a method to the same-named action methods of the original
 * controller stored as user data on the method's class, which Play2SyntheticSearcherBase then
 * searches in turn.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi.{PsiElement, PsiMethod}
import com.intellij.scala.play.language.psi.light.routes.Play2GoToControllerHandler
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil._
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class Play2OriginalMethodSearcher extends Play2SyntheticSearcherBase {

  override def getAdditionalElements(original: PsiElement): List[PsiElement] = {
    original match {
      case m: PsiMethod if m.getContainingClass != null =>
        Option(
          m.getContainingClass.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY)
        ).map {
          // Scala definitions are looked up with functionsByName, while any other class uses
          // findMethodsByName without inherited methods, and isActionMethod gets a different flag
          // in each branch.
          case td: ScTemplateDefinition => td.functionsByName(m.getName).filter(isActionMethod(_, false)).toList
          case pc => pc.findMethodsByName(m.getName, false).filter(isActionMethod(_, true)).toList
        }.getOrElse(List.empty)
      case _ => List.empty
    }
  }
}

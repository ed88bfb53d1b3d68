/*
 * Makes reference searches on a field also cover the original controller stored on a matching
 * class, but only when the field's class carries routes-file user data; Play2SyntheticSearcherBase
 * runs the follow-up search.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi.{PsiElement, PsiField}
import com.intellij.scala.play.language.psi.light.routes.Play2GoToControllerHandler
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil._

class Play2OriginalControllerSearcher extends Play2SyntheticSearcherBase {

  override def getAdditionalElements(original: PsiElement): List[PsiElement] = {
    original match {
      case f: PsiField if f.getContainingClass != null &&
              f.getContainingClass.getCopyableUserData(Play2GoToControllerHandler.ROUTES_FILE_KEY) != null =>
        // Only the first matching class that has controller data is used, and no match gives an
        // empty list.
        getAllClassesByOriginalName(f.getContainingClass, f.getName).find(c =>
          c.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY) != null
        ).map(c => List(c.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY))
        ).getOrElse(List.empty)
      case _ => List.empty
    }
  }
}

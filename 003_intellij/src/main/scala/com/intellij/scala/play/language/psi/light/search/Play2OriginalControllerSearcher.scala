/*
 * Links a field to the controller class it stands for, so a reference search on the field also
 * covers that class. It only acts when the field's containing class carries the routes-file key.
 * It takes the first class that LightClassCreationUtil returns for that class and the field's name
 * which has an original-controller link, and yields the linked class. Any other element gives an
 * empty set.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi._
import com.intellij.scala.play.language.psi.light.routes.{LightClassCreationUtil, Play2GoToControllerHandler}
import org.jetbrains.plugins.scala.extensions._

final class Play2OriginalControllerSearcher extends Play2SyntheticSearcherBase {

  import Play2OriginalControllerSearcher._

  override def additionalElements(original: PsiElement): Set[PsiElement] = original match {
    case field: PsiField =>
      Option(field.getContainingClass)
        .filter(_.getCopyableUserData(Play2GoToControllerHandler.ROUTES_FILE_KEY) != null)
        .flatMap(clazz => LightClassCreationUtil.getAllClassesByOriginalName(clazz, field.getName).collectFirst {
          // Only the first class with such a link counts, so at most one extra element is
          // returned.
          case ControllerKey(pc) => pc
        })
        .toSet
    case _ => Set.empty
  }
}

object Play2OriginalControllerSearcher {

  private object ControllerKey {

    /**
     * Matches only when the original-controller copyable user data is non-null, and extracts that
     * data as the class.
     */
    def unapply(clazz: PsiClass): Option[PsiClass] =
      Option(clazz.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY))
  }
}

/*
 * Adds routes-generated fields as extra search results for a controller class, looked up by its
 * name in the matching fake routes class.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.util.Key
import com.intellij.psi.search.ProjectScope
import com.intellij.psi.{PsiClass, PsiElement, PsiMember}
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil._
import com.intellij.scala.play.language.psi.light.routes.Play2GoToControllerHandler._

final class Play2ControllerMirrorSearcher extends Play2SyntheticSearcherBase {
  override def additionalElements(original: PsiElement): Set[PsiMember] = {
    def isUndefined[T](key: Key[T], pc: PsiClass): Boolean = pc.getCopyableUserData(key) == null

    original match {
      case fc: PsiClass =>
        val maybeFields = for {
          qualifiedName <- Option(fc.getQualifiedName)
          // Applies only to classes under controllers that carry neither stored key, so classes
          // marked with either key are skipped.
          if qualifiedName.startsWith("controllers") &&
            isUndefined(ORIGINAL_CONTROLLER_KEY, fc) &&
            isUndefined(ROUTES_FILE_KEY, fc)
          // A trailing $ is dropped, so controllers.Home$ and controllers.Home look up the same
          // fake class; if no fake class is found, the result is an empty set.
          routesClass <- findFakeClass(qualifiedName.stripSuffix("$"), ProjectScope.getProjectScope(original.getProject))
          name = getName(fc)
        } yield getAllFieldsByOriginalName(routesClass, name)

        maybeFields.getOrElse(Set.empty)
      case _ => Set.empty
    }
  }
}

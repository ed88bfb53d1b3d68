/*
 * Extends a reference search on a method to the same-named action methods of the controller that
 * its containing class is linked to through ORIGINAL_CONTROLLER_KEY. A class without that link, or
 * an element that is not a method, gives an empty set.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi._
import com.intellij.scala.play.language.psi.light.routes.{LightClassCreationUtil, Play2GoToControllerHandler}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

final class Play2OriginalMethodSearcher extends Play2SyntheticSearcherBase {

  override def additionalElements(original: PsiElement): Set[PsiMethod] = original match {
    case method: PsiMethod =>
      val methodName = method.getName
      Option(method.getContainingClass)
        .flatMap(clazz => Option(clazz.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY)))
        .toSet[PsiClass]
        .map {
          // Scala templates list functions with allFunctionsByName and are checked as non-Java.
          // Any other class uses findMethodsByName without base classes and is checked as Java.
          case c: ScTemplateDefinition =>
            (c.allFunctionsByName(methodName).toSet, false)
          case c =>
            (c.findMethodsByName(methodName, false).toSet, true)
        }.flatMap {
          case (functions, isJava) => functions.filter(f => LightClassCreationUtil.isActionMethod(f, isJava))
        }
    case _ => Set.empty
  }
}

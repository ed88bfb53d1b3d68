/*
 * For a method in a class whose qualified name starts with "controllers", this searcher gathers
 * same-named methods from the classes that getAllClassesByOriginalName returns for the fake class
 * that findFakeClass locates. It reports them as extra elements to the searcher base.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi.search.ProjectScope
import com.intellij.psi.{PsiClass, PsiElement, PsiMethod}
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil._

final class Play2SyntheticMethodSearcher extends Play2SyntheticSearcherBase {

  override def additionalElements(original: PsiElement): Set[_ <: PsiMethod] = {
    original match {
      case method: PsiMethod =>
        (for {
          clazz <- Option(method.getContainingClass)
          // A null containing class, a null qualified name or another package ends the chain with
          // an empty set; for example, a method in models.User yields nothing.
          qualifiedName <- Option(clazz.getQualifiedName) if qualifiedName.startsWith("controllers")
          routesClazz <- findFakeClass(qualifiedName, ProjectScope.getAllScope(clazz.getProject))
          name = getName(clazz)
        } yield {
          val methodName = method.getName
          getAllClassesByOriginalName(routesClazz, name)
            .toSet
            .flatMap {
              (clazz: PsiClass) =>
                // Only the first same-named method of each class is kept, so overloads count once
                // per class, and inherited methods are not searched.
                clazz.findMethodsByName(methodName, false).headOption
            }
        }).getOrElse(Set.empty)

      case _ => Set.empty
    }
  }
}

/*
 * Supplies synthetic routes classes to Scala resolution by passing every fully qualified name and
 * scope to one Play2RoutePsiClassesFinder owned by the producer.
 */
package com.intellij.scala.play.language.psi.light.routes

import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.PsiClass
import org.jetbrains.plugins.scala.lang.resolve.SyntheticClassProducer

class RoutesClassProducer extends SyntheticClassProducer {
  private val myFinder: Play2RoutePsiClassesFinder = new Play2RoutePsiClassesFinder

  override def findClasses(fqn: String, scope: GlobalSearchScope): Array[PsiClass] = myFinder.findClasses(fqn, scope)
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.ElementScope): a project and a search scope; class lookups go to ScalaPsiManager.
package org.jetbrains.plugins.scala.lang.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager

case class ElementScope(project: Project, scope: GlobalSearchScope) {
  def getCachedClass(fqn: String): Option[PsiClass] = ScalaPsiManager.instance(project).getCachedClass(scope, fqn)
}

object ElementScope {
  def apply(element: com.intellij.psi.PsiElement): ElementScope = ElementScope(element.getProject, element.getResolveScope)
}

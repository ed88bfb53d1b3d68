// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.project.ProjectContext, ScalaFeatures): the project an element lives in.
package org.jetbrains.plugins.scala.project

import com.intellij.openapi.project.Project
import com.intellij.psi.{PsiElement, PsiManager}

case class ProjectContext(project: Project) {
  def stdTypes: org.jetbrains.plugins.scala.lang.psi.types.api.StdTypes = org.jetbrains.plugins.scala.lang.psi.types.api.StdTypes.instance
}

object ProjectContext {
  implicit def fromProject(project: Project): ProjectContext = ProjectContext(project)

  implicit def fromImplicitProject(implicit project: Project): ProjectContext = ProjectContext(project)

  implicit def fromManager(implicit manager: PsiManager): ProjectContext = ProjectContext(manager.getProject)

  implicit def toProject(context: ProjectContext): Project = context.project

  implicit def managerToContext(manager: PsiManager): ProjectContext = ProjectContext(manager.getProject)
}

case class ScalaFeatures(isScala3: Boolean)

object ScalaFeatures {
  /**
   * Ignores the element and always answers Scala 2, whereas the Scala plugin reads the element's
   * module settings.
   */
  def forPsiOrDefault(element: PsiElement): ScalaFeatures = ScalaFeatures(isScala3 = false)

  def default: ScalaFeatures = ScalaFeatures(isScala3 = false)
}

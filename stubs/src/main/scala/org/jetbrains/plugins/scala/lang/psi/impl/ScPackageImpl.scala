// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.ScPackageImpl): packages by qualified name.
package org.jetbrains.plugins.scala.lang.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.psi.{JavaPsiFacade, PsiPackage}

object ScPackageImpl {
  def findPackage(project: Project, qualifiedName: String): Option[PsiPackage] = Option(JavaPsiFacade.getInstance(project).findPackage(qualifiedName))
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.ScPackageImpl): packages by qualified name, as Scala packages.
package org.jetbrains.plugins.scala.lang.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.psi.impl.file.PsiPackageImpl
import com.intellij.psi.{JavaPsiFacade, PsiPackage}
import org.jetbrains.plugins.scala.lang.psi.api.ScPackage

/**
 * Wraps a Java package as a Scala package, and returns one that already is a Scala package
 * unchanged.
 */
class ScPackageImpl private (pkg: PsiPackage) extends PsiPackageImpl(pkg.getManager, pkg.getQualifiedName, java.util.List.of(pkg.getDirectories: _*)) with ScPackage

object ScPackageImpl {
  def apply(pkg: PsiPackage): ScPackage = pkg match {
    case scalaPackage: ScPackage => scalaPackage
    case _ => new ScPackageImpl(pkg)
  }

  def findPackage(project: Project, qualifiedName: String): Option[PsiPackage] = Option(JavaPsiFacade.getInstance(project).findPackage(qualifiedName)).map(apply)
}

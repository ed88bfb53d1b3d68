// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.toplevel.synthetic.ScSyntheticPackage): a package
// that no folder declares, built by the program.
package org.jetbrains.plugins.scala.lang.psi.impl.toplevel.synthetic

import com.intellij.lang.ASTNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi._
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.search.GlobalSearchScope

/**
 * A package with no folders, node, file or text, whose subclasses supply its classes, files and
 * relatives. Renaming it throws, and it passes its classes to a processor until one is declined.
 */
abstract class ScSyntheticPackage(name: String, manager: PsiManager) extends UserDataHolderBase with PsiPackage {
  override def getNode: ASTNode = null

  override def getProject: Project = manager.getProject

  override def getManager: PsiManager = manager

  override def getContainingFile: PsiFile = null

  override def getText: String = ""

  override def getName: String = name

  override def setName(name: String): PsiElement = throw new com.intellij.util.IncorrectOperationException("Synthetic packages are not renamed")

  override def getDirectories: Array[PsiDirectory] = Array.empty

  override def getDirectories(scope: GlobalSearchScope): Array[PsiDirectory] = getDirectories

  def getFiles(scope: GlobalSearchScope): Array[PsiFile]

  def getParentPackage: PsiPackage

  def getSubPackages: Array[PsiPackage]

  def getClasses: Array[PsiClass]

  def getClasses(scope: GlobalSearchScope): Array[PsiClass]

  /** Its classes, one by one, while the processor goes on. */
  override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Boolean =
    getClasses.forall(c => processor.execute(c, state))
}

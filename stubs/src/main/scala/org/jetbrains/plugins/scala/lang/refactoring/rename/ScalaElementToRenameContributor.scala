// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.refactoring.rename.ScalaElementToRenameContributor): adds elements renamed along with a Scala element.
package org.jetbrains.plugins.scala.lang.refactoring.rename

import com.intellij.psi.PsiElement

abstract class ScalaElementToRenameContributor {
  def addElements(original: PsiElement, newName: String, allRenames: java.util.Map[PsiElement, String]): Unit
}

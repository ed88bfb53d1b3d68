// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api): Scala files, packages and declaration holders.
package org.jetbrains.plugins.scala.lang.psi.api

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.{PsiElement, PsiFile, PsiPackage, ResolveState}
import com.intellij.psi.scope.PsiScopeProcessor
import org.jetbrains.plugins.scala.lang.psi.ScImportsHolder
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

trait ScFile extends PsiFile

object ScFile {
  implicit class ScFileExt(private val file: PsiFile) extends AnyVal {
    def findVirtualFile: Option[VirtualFile] = Option(file.getVirtualFile)
  }
}

trait ScalaFile extends ScFile with ScalaPsiElement {
  def typeDefinitions: Seq[ScTypeDefinition] = getChildren.toSeq.collect { case t: ScTypeDefinition => t }

  def packagings: Seq[ScPackaging] = getChildren.toSeq.collect { case p: ScPackaging => p }

  def isCompiled: Boolean = false

  def getClasses: Array[com.intellij.psi.PsiClass] = (typeDefinitions ++ packagings.flatMap(_.typeDefinitions)).toArray
}

trait FileDeclarationsHolder extends ScImportsHolder {
  protected def shouldNotProcessDefaultImport(fqn: String): Boolean = false

  /**
   * Only import statements are consulted in this stub, unlike the Scala plugin, whose files also
   * process default imports such as scala and Predef, and package members.
   */
  override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Boolean =
    getImportStatements.forall(_.processDeclarations(processor, state, lastParent, place))
}

trait ScPackage extends PsiPackage with ScalaPsiElement

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.ScalaFileImpl): a Scala file's PSI.
package org.jetbrains.plugins.scala.lang.psi.impl

import com.intellij.extapi.psi.PsiFileBase
import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.FileViewProvider
import org.jetbrains.plugins.scala.{ScalaFileType, ScalaLanguage}
import org.jetbrains.plugins.scala.lang.psi.api.{FileDeclarationsHolder, ScalaElementVisitor, ScalaFile}

/**
 * getPackageName returns the first packaging's full text, keyword included, rather than a bare
 * qualified name.
 */
class ScalaFileImpl(viewProvider: FileViewProvider) extends PsiFileBase(viewProvider, ScalaLanguage.INSTANCE) with ScalaFile with FileDeclarationsHolder {
  override def getFileType: FileType = ScalaFileType.INSTANCE

  def getPackageName: String = packagings.headOption.map(_.getText).getOrElse("")

  override def acceptChildren(visitor: ScalaElementVisitor): Unit = super.acceptChildren(visitor)
}

/*
 * Shows and enables an action only in Play 2 Scala or template files, or in files the caller's
 * predicate accepts, setting the optional icon first.
 */
package com.intellij.scala.play.util

import javax.swing.Icon

import com.intellij.openapi.actionSystem.{AnActionEvent, CommonDataKeys}
import com.intellij.psi.PsiFile
import com.intellij.scala.play.language.psi.{Play2ScalaFile, Play2TemplatePsiFile}
import org.jetbrains.plugins.scala.extensions.ObjectExt

object Play2ActionUtil {

  def enableInPlay2Template(e: AnActionEvent, icon: Option[Icon], isEnabledForFile: PsiFile => Boolean): Unit = {
    val presentation = e.getPresentation
    icon.foreach(presentation.setIcon)

    // An exception while reading the file or running the predicate hides and disables the action
    // instead of propagating.
    try {
      val file = CommonDataKeys.PSI_FILE.getData(e.getDataContext)
      val enabled = isEnabled(file) || isEnabledForFile(file)
      presentation.setEnabledAndVisible(enabled)
    }
    catch {
      case _: Exception =>
        presentation.setEnabledAndVisible(false)
    }
  }

  def isEnabled(file: PsiFile): Boolean = file.is[Play2ScalaFile, Play2TemplatePsiFile]
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.actions.NewTypeDefinitionBase): the "new Scala file" action base.
package org.jetbrains.plugins.scala.actions

import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.openapi.actionSystem.{AnAction, AnActionEvent, CommonDataKeys, DataContext}
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.{PsiDirectory, PsiElement, PsiFile, PsiManager}
import com.intellij.openapi.vfs.LocalFileSystem

import java.nio.charset.StandardCharsets
import java.nio.file.Files
import javax.swing.Icon

abstract class NewTypeDefinitionBase[T <: PsiElement](text: String, description: String, icon: Icon)
  extends AnAction(text, description, icon) {

  protected def getFileType: FileType

  def isAvailable(dataContext: DataContext): Boolean = dataContext.getData(CommonDataKeys.PROJECT) != null

  def doCreate(directory: PsiDirectory, newName: String, templateName: String): T

  def getActionName(directory: PsiDirectory, newName: String, templateName: String): String

  def buildDialog(project: Project, directory: PsiDirectory, builder: CreateFileFromTemplateDialog.Builder): Unit

  /**
   * The body is empty in this stub. In the Scala plugin, invoking the action opens a dialog to
   * create the new file.
   */
  override def actionPerformed(e: AnActionEvent): Unit = ()

  /** Writes the file named fileName from the internal file template templateName (its ${NAME} set to name) into the directory. */
  protected def createFromTemplate(directory: PsiDirectory, name: String, fileName: String, templateName: String,
                                   parameters: Seq[(String, String)]): PsiFile = {
    val in = getClass.getClassLoader.getResourceAsStream(s"fileTemplates/internal/$templateName.ft")
    if (in == null) throw new IllegalStateException(s"No file template $templateName")
    val text = try new String(in.readAllBytes(), StandardCharsets.UTF_8) finally in.close()
    directory.checkCreateFile(fileName)
    val path = directory.getVirtualFile.toNioPath.resolve(fileName)
    Files.writeString(path, (("NAME" -> name) +: parameters).foldLeft(text) { case (t, (k, v)) => t.replace("${" + k + "}", v) })
    PsiManager.getInstance(directory.getProject).findFile(LocalFileSystem.getInstance().findFileByNioFile(path))
  }
}

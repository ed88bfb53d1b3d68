/*
 * New-file action for Play 2 templates. It is offered only when a project is present and Play2Util
 * reports Play as installed. Its dialog has one kind and a name validator. The file is created
 * from the template with ".scala.html" appended to both the file name and the template name. The
 * file's Scala view is then searched for a wrapping template definition, which becomes the result;
 * if any step finds nothing, the result is null.
 */
package com.intellij.scala.play.language.actions

import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.openapi.actionSystem.{CommonDataKeys, DataContext}
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.{DumbAware, Project}
import com.intellij.openapi.ui.InputValidatorEx
import com.intellij.openapi.util.NlsContexts.DetailedDescription
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.{PsiDirectory, PsiNameHelper}
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.language.Play2TemplateFileType
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.actions.NewTypeDefinitionBase
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class CreatePlayTemplateAction
  extends NewTypeDefinitionBase[ScTemplateDefinition](
    CreatePlayTemplateAction.ACTION_NAME,
    Play2Bundle.message("play.2.template.action.description"),
    Play2Icons.PLAY2_ICON
  ) with DumbAware {

  override protected def getFileType: FileType = Play2TemplateFileType.INSTANCE

  /**
   * The inherited check runs first. A missing project makes the action unavailable rather than
   * failing.
   */
  override def isAvailable(dataContext: DataContext): Boolean =
    super.isAvailable(dataContext) && {
      val project = dataContext.getData(CommonDataKeys.PROJECT)
      project != null && Play2Util.isInstalled(project)
    }

  /**
   * For the name "index" and the kind added in buildDialog, the file becomes "index.scala.html"
   * and the template "Play 2 template.scala.html".
   */
  override def doCreate(psiDirectory: PsiDirectory, newName: String, templateName: String): ScTemplateDefinition =
    createFromTemplate(
      psiDirectory,
      newName,
      newName + CreatePlayTemplateAction.PLAY2_EXTENSION,
      templateName + CreatePlayTemplateAction.PLAY2_EXTENSION,
      Nil
    ) match {
      case file: Play2TemplatePsiFile =>
        (
          for {
            file <- Option(file.getViewProvider.getPsi(ScalaLanguage.INSTANCE))
            element <- Option(file.getFirstChild)
            // Only a first child that is both a template wrapper and a template definition is
            // returned. Any other child, a missing child or a missing Scala view gives None, and
            // so null.
            definition <- element match {
                            case value: Play2TemplateWrapperBase[_] with ScTemplateDefinition => Some(value)
                            case _ => None
                          }
          } yield definition
          ).orNull
      case _ => null
    }

  override def getActionName(psiDirectory: PsiDirectory, newName: String, templateName: String): String =
    CreatePlayTemplateAction.ACTION_NAME

  override def buildDialog(project: Project, psiDirectory: PsiDirectory, builder: CreateFileFromTemplateDialog.Builder): Unit = {
    builder.addKind("Play 2 ", Play2Icons.PLAY2_ICON, CreatePlayTemplateAction.PLAY2_TEMPLATE)
    builder.setTitle(Play2Bundle.message("create.new.play.2.template.title"))
    builder.setValidator(new InputValidatorEx {
      override def getErrorText(inputString: String): String = {
        // Empty input gives no error text here; canClose rejects empty or blank input instead.
        if (inputString.length > 0 && !PsiNameHelper.getInstance(project).isQualifiedName(inputString))
          return Play2Bundle.message("this.is.not.a.valid.identifier")
        null
      }

      @DetailedDescription
      override def getWarningText(inputString: String): String = super.getWarningText(inputString)

      // Returning true accepts any input while typing; closing is blocked only through canClose.
      override def checkInput(inputString: String) = true

      override def canClose(inputString: String) = !StringUtil.isEmptyOrSpaces(inputString) && getErrorText(inputString) == null
    })
  }
}

object CreatePlayTemplateAction {
  val PLAY2_TEMPLATE = "Play 2 template"
  /**
   * A def, so the bundle message is looked up again on each call.
   */
  def ACTION_NAME: String = Play2Bundle.message("play.2.template.action.text")
  val PLAY2_EXTENSION = ".scala.html"
}

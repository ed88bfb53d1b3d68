/*
 * Appends a route of the form "GET / <class>.<method>" to a Play routes file for the controller
 * method under the caret. isAvailable offers the action only inside a method of a class whose
 * qualified name starts with "controllers" and that LightClassCreationUtil accepts as an action
 * method. invoke collects the routing files of every module. It does nothing when there are none,
 * writes straight into a single file, and otherwise lets the user pick one from a popup.
 * generatePreview makes the same edit on a preview copy of the first file found.
 */
package com.intellij.scala.play.language.inspections.routing

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.command.{CommandProcessor, UndoConfirmationPolicy}
import com.intellij.openapi.editor.{Editor, EditorFactory}
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.{JBPopupFactory, PopupStep}
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.psi._
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.language.psi.light.routes.{LightClassCreationUtil, Play2RoutesClassesCache}
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.scala.play.language.psi.util.Play2PsiElementFactory
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.codeInsight.intention.preview.PreviewElementExt
import org.jetbrains.plugins.scala.extensions.{ObjectExt, PsiClassExt, PsiMemberExt, PsiNamedElementExt, inWriteAction}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

import scala.collection.mutable

class CreateRoutingLineByMethodIntention extends PsiElementBaseIntentionAction {

  override def getFamilyName(): String = Play2Bundle.message("create.route.by.method")

  override def getText(): String = Play2Bundle.message("create.route")

  override def invoke(project: Project, editor: Editor, element: PsiElement): Unit = {
    getQualifiedName(element) match {
      case Some(qualifiedName) =>

        val routes = getRoutes(element, project)

        routes match {
          // No routing file in any module means the intention silently does nothing.
          case Array() => return
          case Array(routeFile) => insertTo(routeFile, project, qualifiedName)
          // Files are listed by name, and the line is inserted only when the popup reports a final
          // choice.
          case routes => JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep[PsiFile](Play2Bundle.message("select.dir.popup.title"), routes: _*) {
            override def getTextFor(value: PsiFile): String = value.name

            override def onChosen(selectedValue: PsiFile, finalChoice: Boolean): PopupStep[_] = {
              if (finalChoice) insertTo(selectedValue, project, qualifiedName)

              PopupStep.FINAL_CHOICE
            }
          }).showInBestPositionFor(editor)
        }
      case None => ()
    }
  }

  override def generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo = {
    val maybeDiff = for {
      // findElementAt can return null; toOption turns that into None, so the preview falls back to
      // EMPTY.
      element       <- file.findElementAt(editor.getCaretModel.getOffset).toOption
      qualifiedName <- getQualifiedName(element)
      // The preview always shows the first routes file, even when invoke would ask the user to
      // choose.
      routeFile     <- getRoutes(element, project).headOption
    } yield routeFile.modifyForPreview { file => addRoutingLine(file, qualifiedName) }

    maybeDiff.getOrElse(IntentionPreviewInfo.EMPTY)
  }

  private def getRoutes(element: PsiElement, project: Project): Array[PsiFile] = {
    val allRoutes = mutable.ArrayBuilder.make[PsiFile]
    val classes = Play2RoutesClassesCache.getInstance(element.getProject)

    for (module <- ModuleManager.getInstance(project).getModules) {
      classes.getRoutesFiles(module) foreach {
        // Only Play2HtmlRoutingPsiFile instances are kept; other files the cache reports for a
        // module are skipped.
        case file: Play2HtmlRoutingPsiFile => allRoutes += file
        case _ =>
      }
    }

    allRoutes.result()
  }

  /**
   * The caret element's parent must itself be the method, so a method index in class
   * controllers.Application yields "controllers.Application.index"; any missing class or qualified
   * name gives None.
   */
  private def getQualifiedName(element: PsiElement): Option[String] = element.getParent.asOptionOf[PsiMethod] flatMap { method =>
    method.containingClass.toOption flatMap { containingClass =>
      containingClass.qualifiedName.toOption map { parentQualifiedName =>
        s"$parentQualifiedName.${method.name}"
      }
    }
  }

  private def addRoutingLine(routingFile: PsiFile, qualifiedName: String): PsiElement = {
    // A newline is added first when the file's text does not end with one, so the route starts on
    // its own line.
    if (!routingFile.getText.endsWith("\n")) {
      routingFile.add(Play2PsiElementFactory.createNl(routingFile))
    }
    // The method is always GET on path "/". The added element is returned so insertTo can place
    // the caret inside it.
    routingFile.add(Play2PsiElementFactory.createRoutingLine(routingFile, "GET / " + qualifiedName))
  }

  override def isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean = {
    (Play2Util isInstalled project) && (element.getParent match {
      case method: PsiMethod =>
        val clazz = method.containingClass
        if (clazz != null && (clazz.qualifiedName != null) && (clazz.qualifiedName startsWith "controllers")) {
          // The second argument is true when the containing class is not a Scala template
          // definition.
          LightClassCreationUtil.isActionMethod(method, !clazz.is[ScTemplateDefinition])
        } else {
          false
        }
      case _ => false
    })
  }

  private def insertTo(psiFile: PsiFile, project: Project, qualifiedName: String): Unit = {
    // Running inside a command makes the edit one undoable step under the bundle's name, and the
    // write action is required for PSI changes.
    CommandProcessor.getInstance().executeCommand(project, new Runnable {
      def run(): Unit = inWriteAction {
        val element = addRoutingLine(psiFile, qualifiedName)

        psiFile.navigate(true)
        // The caret target is the third child of the new routing line, two siblings after its
        // first child.
        val range = element.getFirstChild.getNextSibling.getNextSibling.getTextRange
        val document = PsiDocumentManager.getInstance(project).getDocument(element.getContainingFile)
        // Only the first open editor for the routes document is used; if none is open, neither the
        // caret move nor the reformat happens.
        EditorFactory.getInstance().getEditors(document).headOption map { routesEditor =>
          routesEditor.getCaretModel.moveToOffset(range.getEndOffset)

          CodeStyleManager.getInstance(project).reformat(psiFile)
        }
      }
    }, Play2Bundle.message("create.routing.line"), null, UndoConfirmationPolicy.DEFAULT)
  }
}

/*
 * Adds a missing Play 2 controller class or action method that a routing reference points to. When
 * the reference's parent is a method call or a routing line, the class its qualifier resolves to
 * gets a stub action whose parameters come from paramToText: Scala syntax for Scala templates, a
 * public static Java method for other classes. When the reference is only a qualifier whose own
 * qualifier resolves to a package, createClass makes the class file first and the fix then reruns
 * on the enclosing reference. After insertion, the new method's body is selected in an open
 * editor.
 */
package com.intellij.scala.play.language.inspections.routing

import com.intellij.codeInspection.{LocalQuickFix, ProblemDescriptor}
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.ui.popup.{JBPopupFactory, PopupStep}
import com.intellij.psi._
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.routing.Play2RoutingReference
import com.intellij.scala.play.language.psi.routing.scalaStubs.MyScAssignment
import com.intellij.util.IncorrectOperationException
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.ElementScope
import org.jetbrains.plugins.scala.lang.psi.api.ScPackage
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeArgs
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory
import org.jetbrains.plugins.scala.lang.psi.types._
import org.jetbrains.plugins.scala.lang.psi.types.result._
import org.jetbrains.plugins.scala.project._

/**
 * The element is the routing reference the fix was registered for; applyFix always starts from it,
 * not from the descriptor.
 */
class CreateApplicationControllerQuickFix(element: PsiElement) extends LocalQuickFix {
  override def getName(): String = Play2Bundle.message("create.application.controller")

  override def getFamilyName(): String = Play2Bundle.message("play.2")

  override def applyFix(project: Project, descriptor: ProblemDescriptor) {
    applyInner(project, descriptor, element)
  }

  /**
   * Recursive, called again with the parent reference after a class has been created, so that the
   * action method is added next.
   */
  private def applyInner(project: Project, descriptor: ProblemDescriptor, el: PsiElement) {
    implicit val ctx: ProjectContext = project

    def navigateToCreatedMethod(element: PsiMethod) {
      import com.intellij.psi.PsiDocumentManager._

      element.navigate(true)

      val isJava = element.isInstanceOf[ScFunction]

      // For an ScFunction the body's first child is skipped in favour of its next sibling; when no
      // child exists, the whole body is selected instead.
      var firstChild: PsiElement = element.getBody.getFirstChild
      if (isJava && firstChild != null) firstChild = firstChild.getNextSibling
      if (firstChild == null) firstChild = element.getBody

      val range = firstChild.getTextRange

      // Only the first editor showing the file gets the selection and caret; with no open editor,
      // only the navigation happens.
      val document = getInstance(project).getDocument(element.getContainingFile)
      EditorFactory.getInstance.getEditors(document).headOption foreach {
        editor =>
          editor.getSelectionModel.setSelection(range.getStartOffset, range.getEndOffset)
          editor.getCaretModel.moveToOffset(range.getEndOffset)
      }
    }

    el match {
      case play2Ref: Play2RoutingReference =>
        // Some(args) means this reference names the action: call arguments become parameters, and
        // a bare routing line gives none. None means it is an inner qualifier of a longer
        // reference.
        val paramExprsOpt = play2Ref.getParent match {
          case mc: ScMethodCall =>
            Some(mc.args.exprs)
          case r if r != null && r.getNode.getElementType == Play2ASTTokens.PLAY_2_ROUTING_LINE =>
            Some(Seq.empty)
          case _ => None
        }

        paramExprsOpt match {
          // For example, with play2Ref being pkg.Ctrl inside pkg.Ctrl.action, pkg resolves to a
          // package, so Ctrl is created and the fix reruns on pkg.Ctrl.action.
          case None => play2Ref.getParent match {
            case parent: Play2RoutingReference =>
              play2Ref.getFirstChild match {
                case c: Play2RoutingReference if c.resolve().isInstanceOf[PsiPackage] =>
                  createClass(play2Ref)
                  applyInner(project, descriptor, parent)
                case _ =>
              }
            case _ =>
          }
          case Some(paramExprs) =>
            play2Ref.getFirstChild match {
              // The qualifier must resolve to a class or template, and the method name is the last
              // child's text.
              case classRef: ScReferenceExpression if classRef.resolve() != null =>
                val methodName = play2Ref.getLastChild.getText

                classRef.resolve() match {
                  case templateDef: ScTemplateDefinition =>
                    val parameters = paramExprs map {
                      expr => CreateApplicationControllerQuickFix.paramToText(expr) match {
                        case (name, tpe) => name + ": " + tpe
                      }
                    }
                    val method: ScFunction = ScalaPsiElementFactory.createMethodFromText("def " + methodName + "(" +
                      parameters.mkString(",") + ") = play.mvc.Results.TODO", ScalaFeatures.forPsiOrDefault(this.element))

                    templateDef.extendsBlock.getOrCreateTemplateBody match {
                      case templateBody =>
                        // Inserting before the body's last child keeps the new method inside the
                        // closing brace.
                        navigateToCreatedMethod(templateBody.addBefore(method, templateBody.getLastChild).asInstanceOf[ScFunction])
                    }
                  case pc: PsiClass =>
                    val parameters = paramExprs map {
                      expr => CreateApplicationControllerQuickFix.paramToText(expr, forJava = true) match {
                        case (name, tpe) => tpe + " " + name
                      }
                    }
                    val method = PsiElementFactory.getInstance(project).createMethodFromText(
                      "public static Result " + methodName + "(" + parameters.mkString(",") + ") \n {\n" +
                        " return play.mvc.Results.TODO; \n}", play2Ref.getContext
                    )
                    navigateToCreatedMethod(pc.add(method).asInstanceOf[PsiMethod])
                  case _ =>
                }
              case _ =>
            }
        }
      case _ =>
    }
  }

  /**
   * Creates the missing controller as a file in one of the package's writable directories.
   */
  private def createClass(classRef: Play2RoutingReference) {
    // checkCreateFile throws IncorrectOperationException when the file cannot be created there,
    // for instance when the name is taken; the error is swallowed and nothing is added.
    def checkedCreateFile(directory: PsiDirectory, file: PsiNamedElement) {
      try {
        directory.checkCreateFile(file.getName)
        directory.add(file)
      } catch {
        case _: IncorrectOperationException =>
      }
    }

    // The class name is the text of the reference's last child.
    val name = Option(classRef.getLastChild) map (_.getText)
    val (file, pack, isJava) =
      // A Scala package gets an object file; any other package gets a Java class extending
      // superClass; anything else stops the fix.
      classRef.getFirstChild match {
        case reference: PsiReference => reference.resolve() match {
          case sp: ScPackage =>
            (ScalaPsiElementFactory.createScalaFileFromText("object " + name.get + " {}",
              ScalaFeatures.forPsiOrDefault(this.element))(classRef.getManager), sp, false)
          case pp: PsiPackage =>
            (PsiElementFactory.getInstance(pp.getProject).createClassFromText("class " + name.get +
              " extends " + CreateApplicationControllerQuickFix.superClass + " {\n }", pp), pp, true)
          case _ => return
        }
        case _ => return
      }

    inWriteAction {
      // The extension follows the generated source kind, so Ctrl becomes Ctrl.java or Ctrl.scala.
      file.setName(name.get + (if (isJava) ".java" else ".scala"))

      // A directory counts only if both it and its file system allow writing.
      def isWritable(dir: PsiDirectory) = dir.isWritable && !dir.getVirtualFile.getFileSystem.isReadOnly

      val dirs = pack.getDirectories filter isWritable
      // No writable directory means nothing is created; exactly one is used directly; several make
      // the user pick from a popup.
      if (dirs.length == 0) return
      else if (dirs.length == 1) checkedCreateFile(dirs(0), file)
      else {
        val step = new BaseListPopupStep[PsiDirectory](Play2Bundle.message("select.dir.popup.title"), dirs: _*) {
          // Labels show the parent and directory name, for example .../app/controllers.
          override def getTextFor(value: PsiDirectory): String = {
            ".../" + value.getParent.name + "/" + value.name
          }

          override def onChosen(selectedValue: PsiDirectory, finalChoice: Boolean): PopupStep[_] = {
            // The file is added only when the popup choice is final, after the popup has closed.
            if (finalChoice) inWriteAction(checkedCreateFile(selectedValue, file))
            PopupStep.FINAL_CHOICE
          }
        }

        JBPopupFactory.getInstance().createListPopup(step).showInFocusCenter()
      }
    }
  }
}

object CreateApplicationControllerQuickFix {
  /**
   * Parent class written into generated Java controllers.
   */
  val superClass = "play.api.mvc.Controller"

  //todo restrict more complex cases (e.g. parameter type like String*)
  def paramToText(param: ScExpression, forJava: Boolean = false, withDefaultParameters: Boolean = false): (String, String) = {
    // Turns one route-parameter expression into a (name, type text) pair; String is the fallback
    // type whenever none can be found.
    implicit val tpc: TypePresentationContext = TypePresentationContext(param)
    implicit val context: Context = Context(param)

    val defaultTypeText = "String"
    def getJavaTypeText(tp: TypeResult): String = {
      implicit val scope: ElementScope = ElementScope(param)
      // The type is converted to a PSI type's canonical text; a failed type result falls back to
      // String.
      tp.toOption.map(t => t.toPsiType.getCanonicalText) getOrElse defaultTypeText
    }

    // explicit simple type if present, otherwise the inferred type of an assignment's right side
    def typeElementToText(parentOfTpeEl: ScExpression): String =
      // Java always uses the expression's computed type, while Scala prefers an explicit simple
      // type child.
      if (forJava) getJavaTypeText(parentOfTpeEl.`type`())
      else parentOfTpeEl.findFirstChildByType(ScalaElementType.SIMPLE_TYPE).map(_.getText).getOrElse {
        parentOfTpeEl match {
          case assign: ScAssignment =>
            assign.rightExpression.map(_.`type`().getOrNothing).map(_.presentableText).getOrElse(defaultTypeText)
          case _ => defaultTypeText
        }
      }

    param match {
      // Only Option[x] with exactly two children is special: the type argument's text becomes the
      // name and the type is Option of String, for example Option[page] gives ("page",
      // "Option[String]").
      case gc: ScGenericCall =>
        val ch = gc.getChildren
        if (ch.length == 2 && (ch(0) textMatches "Option")) {
          val te = ch(1) match {
            case args: ScTypeArgs =>
              val headOptionTarg = args.typeArguments.headOption
              headOptionTarg.flatMap {
                case targ => targ.typeElement
              }
            case _ => None
          }

          te.map {
            targetEl =>
              (targetEl.getText, "Option" + (if (forJava) "<" + defaultTypeText + ">" else "[" + defaultTypeText + "]"))
          } getOrElse(ch(1).getText, defaultTypeText)
        } else (gc.getText, defaultTypeText)
      // Default-value assignments get a trailing "?" on the type only when withDefaultParameters
      // is set; otherwise they fall through to the plain assignment case.
      case assign: MyScAssignment if withDefaultParameters && assign.isDefaultParameterAssignment =>
        (assign.leftExpression.getText, typeElementToText(assign) + "?")
      case assign: ScAssignment =>
        (assign.leftExpression.getText, typeElementToText(assign))
      case infixExpr: ScInfixExpr =>
        // The ?= operator marks a default value: p ?= 1 with withDefaultParameters gives ("p",
        // "String?") when no explicit type is present.
        if (withDefaultParameters && (infixExpr.operation textMatches "?=")) {
          (infixExpr.left.getText, typeElementToText(infixExpr) + "?")
        } else (infixExpr.left.getText, typeElementToText(infixExpr))
      // A typed expression like id: Long gives ("id", "Long") in Scala, while Java converts the
      // written type through getJavaTypeText.
      case te: ScTypedExpression =>
        val maybeTxt = te.typeElement map {
          teNested =>
            if (forJava) getJavaTypeText(teNested.`type`()) else teNested.getText
        }

        (te.expr.getText, maybeTxt getOrElse defaultTypeText)
      // Any other expression uses its whole text as the name with type String.
      case _ =>

        (param.getText, defaultTypeText)
    }
  }
}

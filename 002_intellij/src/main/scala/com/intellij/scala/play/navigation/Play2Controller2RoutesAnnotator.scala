/*
 * Adds gutter navigation markers to Play 2 code. Controller action methods link to the routes
 * entries that reference them. Calls that resolve to template wrappers, or to classes generated
 * from templates, link back to the template. Calls to Status-typed members of the Results trait
 * get a "Status" marker. collectNavigationMarkers checks project state and settings first, then
 * picks a case from the PSI parent of an identifier token; its local helpers share that element,
 * the settings and the result collection, and the companion supplies icons and popup text
 * truncation.
 */
package com.intellij.scala.play.navigation

import java.util
import javax.swing.Icon

import com.intellij.codeInsight.daemon.{RelatedItemLineMarkerInfo, RelatedItemLineMarkerProvider}
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.psi._
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.light.routes.{LightClassCreationUtil, Play2RoutesClassesCache}
import com.intellij.scala.play.language.psi.light.search.Play2TemplatePackageFinder
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.scala.play.settings.Play2ProjectSettings
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScSimpleTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScMethodCall, ScReferenceExpression}
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScFunctionDefinition, ScPatternDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScTemplateBody
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef._
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory.SyntheticFileKey
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager
import org.jetbrains.plugins.scala.lang.psi.types.{ScType, ScTypeExt}
import org.jetbrains.plugins.scala.lang.psi.types.api.designator.ScDesignatorType
import org.jetbrains.plugins.scala.project.ProjectContext

class Play2Controller2RoutesAnnotator extends RelatedItemLineMarkerProvider {

  import AnnotatorUtil._
  import Play2Controller2RoutesAnnotator._

  /**
   * Looks up play.api.mvc.Result in the all-project scope and yields null when the class is
   * absent, so callers must check for null before comparing types.
   */
  private def getStatusType(implicit ctx: ProjectContext): ScType = {
    ScalaPsiManager.instance.getCachedClass(GlobalSearchScope.allScope(ctx),
      "play.api.mvc.Result").map(new ScDesignatorType(_)).orNull
  }

  private def isEnabledInSettings(settings: Play2ProjectSettings): Boolean = {
    // Markers are produced when any one of the three annotate flags is set.
    settings.ANNOTATE_ACTION_METHODS || isNeedResolve(settings)
  }

  private def isNeedResolve(settings: Play2ProjectSettings): Boolean = {
    // Resolving referenced calls is needed only for Result or view annotation, not for action
    // methods.
    settings.ANNOTATE_RESULT_CALLS || settings.ANNOTATE_VIEW_CALLS
  }

  override def collectNavigationMarkers(element: PsiElement, result: util.Collection[_ >: RelatedItemLineMarkerInfo[_]]): Unit = {
    val project = element.getProject
    if (!project.isOpen || !Play2Util.isInstalled(element.getProject)) return

    val settings: Play2ProjectSettings = Play2ProjectSettings.getInstance(project)
    if (settings == null || !isEnabledInSettings(settings)) return

    // Guards the getNode.getElementType read further down.
    if (element.getNode == null) return

    // Binds every marker to the current element; the popup step is a by-name argument defaulting
    // to null, so markers without a popup pass nothing.
    def createMarkerAnnotation(iconId: String, tooltipText: String, refs: Iterable[_],
                               action: => BaseListPopupStep[_] = null): RelatedItemLineMarkerInfo[_] = {
      getRelatedItemMarkerInfo(element, getIcon(iconId), tooltipText, refs, action, false)
    }

    // Links a class compiled from a Play template back to the template itself
    def checkInGeneratedSources(clazz: ScTemplateDefinition) = {
      // Setting EXCLUDE_SBT_TARGET turns off linking generated classes back to templates.
      if (!settings.EXCLUDE_SBT_TARGET && clazz != null) {
        clazz.getContainingFile match {
          case scalaFile: ScalaFile if Option(scalaFile.getName).exists(_.endsWith(".template.scala")) =>
            // The single-element for with a guard acts as an if: only generated files under a
            // views.html package qualify.
            for (packageName <- Some(scalaFile.getPackageName); if packageName.startsWith("views.html")) {
              // Takes the first class in the template package whose name equals the generated
              // class name and adds one marker for it.
              Play2TemplatePackageFinder.play2TemplatePackage(project, packageName).foreach(_.getClasses.find {
                case definition: ScTemplateDefinition if definition.name == clazz.name => true
                case _ => false
              }.foreach { cls =>
                val myMarker = createMarkerAnnotation("template", "Go to template", Seq(cls))
                result.add(myMarker)
              })
            }
          case _ =>
        }
      }
    }

    // Steps up past an enclosing method call to the routing entry, which is cast to
    // Play2ScalaPsiStub, and returns its routing path text, or the "no.pattern" message when there
    // is none.
    def getUriText(value: PsiElement): String = {
      value.getParent match {
        case methodCall: ScMethodCall => methodCall.getParent
        case parent => parent
      }
    }.asInstanceOf[Play2ScalaPsiStub]
      .findFirstChildByType(Play2ASTTokens.PLAY_2_ROUTING_PATH).fold(Play2Bundle.message("no.pattern"))(_.getText)

    val elementType = element.getNode.getElementType
    // Working only on identifier tokens means each declaration or reference is annotated once, at
    // its name.
    if (elementType == ScalaTokenTypes.tIDENTIFIER) {
      element.getParent match {
        case definition: ScFunctionDefinition if settings.ANNOTATE_ACTION_METHODS && LightClassCreationUtil.isActionMethod(definition, false) =>
          val containing = definition.containingClass
          if (containing == null) return
          val project = element.getProject
          // For a method index in controllers.Application this is "controllers.Application.index";
          // the cheap text suffix test runs before the costlier resolve.
          val methodFqn = containing.qualifiedName + "." + definition.name
          // Gives no marker when the definition has no virtual file or the file belongs to no
          // module; otherwise it gathers controller references from every routes file of that
          // module.
          definition.containingVirtualFile
            .flatMap(file => Option(ProjectFileIndex.getInstance(project).getModuleForFile(file)))
            .map { module => Play2RoutesClassesCache.getInstance(project).getRoutesFiles(module)
            .flatMap { case rpf: Play2HtmlRoutingPsiFile => rpf.getAllMethodControllerRefs; case _ => Nil }
            .collect { case expression: ScReferenceExpression if expression.getText.endsWith(methodFqn) && expression.resolve() == definition => expression }
          }.foreach { expressions =>
            if (expressions.nonEmpty) {
              // For three references whose first has path /home in file routes, the tooltip reads
              // "/home at routes (and 2 more usages)".
              val tooltipText = expressions.length match {
                case 0 => Play2Bundle.message("no.usages.found")
                case count =>
                  val value = expressions(0)
                  val uriText = getUriText(value)
                  val file = value.getContainingFile.name
                  val related = if (count > 1) " (and " + (count - 1) + " more usages)" else ""
                  uriText + " at " + file + related
              }
              // The popup lists every matching routes reference, each shown as its truncated path
              // and file name.
              val myMarker: RelatedItemLineMarkerInfo[_] = createMarkerAnnotation("action",
                tooltipText, expressions, new MyBaseListPopupStep(Play2Bundle.message("route.definitions"),
                  expressions.map(_.asInstanceOf[NavigatablePsiElement])) {
                  override def getTextFor(value: NavigatablePsiElement): String = {
                    convertText(getUriText(value)) + " at " + value.getContainingFile.getName
                  }
                })
              result.add(myMarker)
            }
          }
        // Only references used as the callee of a method call are resolved here.
        case ref: ScReferenceExpression if isNeedResolve(settings) && ref.getParent.isInstanceOf[ScMethodCall] =>
          ref.resolve() match {
            case parameter: ScParameter =>
              // A parameter is followed through its declared simple type: a template wrapper links
              // straight to the template, and a plain class is tried as a generated template
              // class.
              parameter.paramType.map(_.typeElement).foreach {
                case simple: ScSimpleTypeElement => simple.reference.map(_.resolve()).foreach {
                  case wr: Play2TemplateWrapperBase =>
                    result.add(createMarkerAnnotation("template", Play2Bundle.message("go.to.template"), Seq(wr)))
                  case definition: ScTemplateDefinition =>
                    checkInGeneratedSources(definition)
                  case _ =>
                }
              case _ =>
              }
            case method: ScMember => method.getParent match {
              // A member declared directly in a synthetic file gets its file's context element as
              // the navigation target.
              case file: ScalaFile if SyntheticFileKey.isIn(file) =>
                val navigatablePsiElement = file.getContext.asInstanceOf[NavigatablePsiElement]
                result.add(createMarkerAnnotation("template", Play2Bundle.message("go.to.template"), Seq(navigatablePsiElement)))
              case _: ScTemplateBody =>
                // The Results check runs only with ANNOTATE_RESULT_CALLS, but the generated-source
                // check below runs either way.
                if (settings.ANNOTATE_RESULT_CALLS) method.getContainingClassLoose match {
                  case trt: ScTrait if trt.qualifiedName == "play.api.mvc.Results" || trt.qualifiedName == "play.api.Results" =>
                    val statusTpe = getStatusType(ProjectContext.fromManager(element.getManager))
                    // This return, like those at the getOrElse calls, leaves
                    // collectNavigationMarkers entirely, so the generated-source check below is
                    // skipped too.
                    if (statusTpe == null) return
                    val gotTpe = method match {
                      case fun: ScFunctionDefinition => fun.returnType.getOrElse(return)
                      case variable: ScPatternDefinition => variable.`type`().getOrElse(return)
                    }
                    // Marks members whose type weakly conforms to Result; the marker has no
                    // navigation targets.
                    if (gotTpe.weakConforms(statusTpe)) {
                      val myMarker = createMarkerAnnotation("result", "Status", Seq.empty)
                      result.add(myMarker)
                    }
                  case _ =>
                }
                val containingClass = method.containingClass
                checkInGeneratedSources(containingClass)
              case _ =>
            }
            case _ =>
          }
        case _ =>
      }
    }
  }
}

object Play2Controller2RoutesAnnotator {

  /**
   * Popup paths longer than this are cut down by convertText.
   */
  private val IN_TEXT_SIGNATURE_LENGTH = 18

  /**
   * Icon ids used by the annotator; getIcon falls back to the general Play icon for any other id.
   */
  private[this] val TYPE_TO_ICON = Map("action" -> Play2Icons.WEB_ICON, "template" -> Play2Icons.TEMPLATE_ICON,
    "result" -> Play2Icons.WEB_SOME_ICON)

  def getIcon(tpe: String): Icon = {
    TYPE_TO_ICON.getOrElse(tpe, Play2Icons.PLAY2_ICON)
  }

  private def convertText(txt: String): String = {
    (if (txt.length > IN_TEXT_SIGNATURE_LENGTH) "'" + txt.substring(0, IN_TEXT_SIGNATURE_LENGTH - 3) + "...'"
    else "'" + txt + "'")
  }
}

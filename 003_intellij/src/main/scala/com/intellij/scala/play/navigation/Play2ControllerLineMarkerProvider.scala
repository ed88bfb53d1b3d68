/*
 * Adds gutter markers with navigation targets to Scala identifiers in Play projects.
 * collectNavigationMarkers checks visibility, that the project is open, that Play is installed and
 * the project settings, then branches on the identifier's parent. A controller action method
 * referenced from routes files gets a marker listing those routes. A reference resolving to a view
 * template, directly or through a parameter typed as one, gets a template marker. Definitions in
 * the Results trait, and calls to them, whose type conforms to Result get a result marker. Every
 * marker is built through createMarkerAnnotation; the companion object holds icons, Play type
 * names and tooltip text truncation.
 */
package com.intellij.scala.play.navigation

import java.{util => ju}

import javax.swing.Icon
import com.intellij.codeInsight.daemon.{RelatedItemLineMarkerInfo, RelatedItemLineMarkerProvider}
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.psi._
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.annotations.{Nls, VisibleForTesting}
import org.jetbrains.plugins.scala.extensions.PsiNamedElementExt
import org.jetbrains.plugins.scala.incremental.Highlighting
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScReferencePattern
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScSimpleTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScFunctionDefinition, ScPatternDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScTemplateBody
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScMember, ScTemplateDefinition, ScTrait}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager
import org.jetbrains.plugins.scala.lang.psi.types.api.designator.ScDesignatorType
import org.jetbrains.plugins.scala.lang.psi.types.{Context, ScType, ScTypeExt}
import org.jetbrains.plugins.scala.project.{ProjectContext, ProjectPsiElementExt}
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.light.routes._
import com.intellij.scala.play.settings.Play2ProjectSettings
import com.intellij.scala.play.util.Play2Util
import com.intellij.scala.play.{Play2Bundle => PBundle}

final class Play2ControllerLineMarkerProvider extends RelatedItemLineMarkerProvider {

  import Play2ControllerLineMarkerProvider._

  /**
   * Markers are anchored on the identifier leaf, never on its parent. A function definition that
   * fails the action-method branch falls through to the Results-signature check.
   */
  override def collectNavigationMarkers(element: PsiElement,
                                        result: ju.Collection[_ >: RelatedItemLineMarkerInfo[_]]): Unit = {
    val file = element.getContainingFile
    val isVisible = {
      // Falls back to the element's own project when it has no containing file.
      val project = if (file != null) file.getProject else element.getProject
      Highlighting.ElementHighlightingExt(element).isVisible(project, file)
    }
    if (isVisible) {
      val project: Project = if (file != null) file.getProject else element.getProject
      if (project.isOpen && Play2Util.isInstalled(element.getProject)) {
        val settings = Play2ProjectSettings.getInstance(project)
        // Nothing is computed when the settings are missing or when neither action-method nor
        // reference annotations are turned on.
        if (settings != null && isEnabledInSettings(settings))
          element.getNode match {
            case node if node != null && node.getElementType == ScalaTokenTypes.tIDENTIFIER =>
              element.getParent match {
                case funDef: ScFunctionDefinition if settings.ANNOTATE_ACTION_METHODS && LightClassCreationUtil.isActionMethod(funDef, false) =>
                  getActionMethodLineMarker(element, funDef).foreach(result.add)
                case call: ScReferenceExpression if needToResolveReferences(settings) =>
                  // An unresolved reference yields no bind result and therefore no marker.
                  call.bind().foreach { srr =>
                    val resolvedElem = srr.getActualElement
                    getLineMarkerForResolvedReference(element, call, resolvedElem, settings).foreach(result.add)
                  }
                case resulTypeElem if isPartOfPlayMvcResultDefinitionSignature(resulTypeElem) =>
                  result.add(createPlayMvcResultMarker(element))
                case _ =>
              }
            case _ =>
          }
      }
    }
  }

  /**
   * Accepts a def directly, or a val through its reference pattern, whose nameContext is the
   * enclosing ScPatternDefinition; any other parent gives false.
   */
  private def isPartOfPlayMvcResultDefinitionSignature(elementParent: PsiElement): Boolean = {
    val maybeMember = elementParent match {
      case funDef: ScFunctionDefinition =>
        Some(funDef)
      case refP: ScReferencePattern =>
        refP.nameContext match {
          case patDef: ScPatternDefinition => Some(patDef)
          case _ => None
        }
      case _ => None
    }
    maybeMember.exists(isResultDefinition)
  }

  private def createPlayMvcResultMarker(element: PsiElement): RelatedItemLineMarkerInfo[_ <: PsiElement] = {
    createMarkerAnnotation(element, ResultIcon, ResultMarkerTooltipText, Seq.empty)
  }

  /**
   * Yields None when the method has no containing class, has no module, or is not referenced from
   * any routes file of that module.
   */
  private def getActionMethodLineMarker(element: PsiElement, funDef: ScFunctionDefinition): Option[RelatedItemLineMarkerInfo[_]] = {
    // Routing path of the route entry that holds the given controller reference
    def getUriText(value: PsiElement): String = {
      // A route that passes arguments wraps the controller reference in an ScMethodCall, so one
      // extra step up is needed to reach the route entry holding the routing path. If no path
      // token is found, a bundle message is shown instead.
      val uri = (value.getParent match {
        case mce: ScMethodCall => mce.getParent
        case other => other
      }).asInstanceOf[Play2ScalaPsiStub]
        .findFirstChildByType(com.intellij.scala.play.language.parser.tokens.Play2ASTTokens.PLAY_2_ROUTING_PATH)
      uri.fold(PBundle.message("no.pattern"))(_.getText)
    }

    val containing = funDef.containingClass
    if (containing == null)
      return None
    funDef.module match {
      case Some(module) =>
        val project = element.getProject
        // For example, method index in class controllers.Application gives
        // controllers.Application.index.
        val methodFqn = containing.qualifiedName + "." + funDef.name
        val cache = Play2RoutesClassesCache.getInstance(project)
        val routesFiles = cache.getRoutesFiles(module)
        val methodControllerRefs = routesFiles
          .flatMap(_.getAllMethodControllerRefs)
        // The cheap text-suffix test runs before resolve, because && short-circuits; matching by
        // resolve ensures an overloaded or same-named method elsewhere is not counted.
        val refsFound = methodControllerRefs.filter(ref => ref.getText.endsWith(methodFqn) && ref.resolve() == funDef)
        if (refsFound.isEmpty)
          return None
        val tooltipText = if (refsFound.isEmpty) {
          PBundle.message("no.usages.found")
        } else {
          val uriText = getUriText(refsFound.head)
          val uriAtFile = uriText + " at " + refsFound.head.getContainingFile.name
          // For example, three matching refs whose first route has path /users in a file named
          // routes give "/users at routes (and 2 more usages)".
          val etcText = if (refsFound.length > 1) " (and " + (refsFound.length - 1) + " more usages)" else ""
          s"$uriAtFile$etcText"
        }
        val myMarker = createMarkerAnnotation(
          element, ActionIcon, tooltipText, refsFound,
          new AnnotatorUtil.MyBaseListPopupStep(PBundle.message("route.definitions"), refsFound.map(_.asInstanceOf[NavigatablePsiElement])) {
            override def getTextFor(value: NavigatablePsiElement): String = {
              s"${convertText(getUriText(value))} at ${value.getContainingFile.getName}"
            }
          })
        return Some(myMarker)
      case _ =>
    }
    None
  }

  private def isInsidePlayMvcResultsContainer(element: PsiElement): Boolean =
    // Passing true makes the search strict, so the element itself is skipped; hitting an ScBlock
    // before any member returns null. As a result, a reference nested in a block gives false.
    PsiTreeUtil.getContextOfType(element, classOf[ScMember], true, classOf[ScBlock]) match {
      case null => false
      case mem => isDefinitionInsidePlayMvcResultsContainer(mem)
    }

  private def isDefinitionInsidePlayMvcResultsContainer(containingMember: ScMember): Boolean = {
    val containingClass = containingMember.getContainingClassLoose
    if (containingClass == null)
      false
    else
      isPlayMvcResultsContainer(containingClass)
  }

  private def isPlayMvcResultsContainer(containingClass: ScTemplateDefinition): Boolean = {
    containingClass match {
      // Only a trait with that exact qualified name qualifies; a class or object named
      // play.api.mvc.Results does not.
      case trt: ScTrait =>
        trt.qualifiedName == PlayMvcResultsFqn
      case _ => false
    }
  }

  /**
   * For a member of the Results trait, this takes a def's return type or a val's declared type and
   * checks that it weakly conforms to Result. It is false when the Result class cannot be found or
   * the type cannot be computed, because exists on a failed type result is false.
   */
  private def isResultDefinition(member: ScMember) = {
    implicit val context: Context = Context(member)
    if (isDefinitionInsidePlayMvcResultsContainer(member)) {
      val playMvcResultType = getPlayMvcResultType(ProjectContext.fromManager(member.getManager))
      if (playMvcResultType == null)
        false
      else {
        val gotTpeOpt = member match {
          case funDef: ScFunctionDefinition =>
            Some(funDef.returnType)
          case valDef: ScPatternDefinition =>
            Some(valDef.`type`())
          case _ =>
            None
        }

        gotTpeOpt.exists(_.exists(x => x.weakConforms(playMvcResultType)))
      }
    }
    else
      false
  }

  private def getLineMarkerForResolvedReference(
    originalElement: PsiElement,
    ref: ScReferenceExpression,
    refResolved: PsiElement,
    settings: Play2ProjectSettings): Option[RelatedItemLineMarkerInfo[_]] = {
    // A resolved named element is replaced by its nameContext, so that a reference to a val is
    // matched as its enclosing definition, which is an ScMember.
    val refResolvedFixed = refResolved match {
      case n: ScNamedElement =>
        n.nameContext
      case other => other
    }
    refResolvedFixed match {
      case param: ScParameter if settings.ANNOTATE_VIEW_CALLS =>
        getPlayTemplateMarkerForParameter(originalElement, param)
      case template: Play2TemplateWrapperBase[_] if settings.ANNOTATE_VIEW_CALLS =>
        Some(createMarkerAnnotation(
          originalElement, PlayTemplateIcon, PBundle.message("go.to.template"), Seq(template)))
      // Only members declared directly in a class body qualify. References made inside the Results
      // trait itself get no marker here.
      case member: ScMember if member.getParent.isInstanceOf[ScTemplateBody] && settings.ANNOTATE_RESULT_CALLS =>
        if (!isInsidePlayMvcResultsContainer(ref) && isResultDefinition(member))
          Some(createPlayMvcResultMarker(originalElement))
        else
          None
      case _ => None
    }
  }

  /**
   * Handles a parameter whose declared type is a simple type resolving to a template wrapper; the
   * marker then navigates to that template.
   */
  private def getPlayTemplateMarkerForParameter(element: PsiElement, param: ScParameter): Option[RelatedItemLineMarkerInfo[_ <: PsiElement]] = {
    val parameterTypeElement = param.paramType.map(_.typeElement)
    parameterTypeElement.flatMap {
      case simpleType: ScSimpleTypeElement =>
        val simpleRefResolved = simpleType.reference.map(_.resolve())
        simpleRefResolved.flatMap {
          case template: Play2TemplateWrapperBase[_] =>
            Some(createMarkerAnnotation(
              element, PlayTemplateIcon, PBundle.message("go.to.template"), Seq(template)))
          case _ =>
            None
        }
      case _ =>
        None
    }
  }

  /**
   * action is by-name and defaults to null, in which case no custom popup step is passed.
   */
  private def createMarkerAnnotation(element: PsiElement,
                                     icon: Icon,
                                     @Nls tooltipText: String,
                                     refs: Iterable[PsiElement],
                                     action: => BaseListPopupStep[_] = null): RelatedItemLineMarkerInfo[_ <: PsiElement] = {
    AnnotatorUtil.getRelatedItemMarkerInfo(element, icon, tooltipText, refs, action, false)
  }

  private def isEnabledInSettings(settings: Play2ProjectSettings) = {
    // Result and view annotations both need reference resolution, so any one of the three flags
    // enables the provider.
    settings.ANNOTATE_ACTION_METHODS || needToResolveReferences(settings)
  }

  private def needToResolveReferences(settings: Play2ProjectSettings) = {
    settings.ANNOTATE_RESULT_CALLS || settings.ANNOTATE_VIEW_CALLS
  }
}

object Play2ControllerLineMarkerProvider {
  /**
   * Maximum length, in characters, of a routing path shown in the popup, including the three-dot
   * ellipsis.
   */
  private val IN_TEXT_SIGNATURE_LENGTH = 18
  private val ActionIcon = Play2Icons.WEB_ICON
  private val PlayTemplateIcon = Play2Icons.TEMPLATE_ICON
  private val ResultIcon = Play2Icons.WEB_SOME_ICON

  /**
   * For example, "/users/:id/profile/edit" has 23 characters, so it keeps its first 15 and becomes
   * '/users/:id/prof...'. Shorter text is only wrapped in quotes.
   */
  private def convertText(txt: String) = {
    if (txt.length > IN_TEXT_SIGNATURE_LENGTH) "'" + txt.substring(0, IN_TEXT_SIGNATURE_LENGTH - 3) + "...'"
    else "'" + txt + "'"
  }

  private val PlayMvcResultFqn = "play.api.mvc.Result"
  private val PlayMvcResultsFqn = "play.api.mvc.Results"

  /**
   * Exposed so that tests can match the tooltip of result markers.
   */
  @VisibleForTesting
  val ResultMarkerTooltipText = "Result"

  /**
   * Returns null when the Result class is not found in the project's all-scope; isResultDefinition
   * treats that case as not a result.
   */
  private def getPlayMvcResultType(implicit ctx: ProjectContext): ScType = {
    val scope = GlobalSearchScope.allScope(ctx)
    val cachedClass = ScalaPsiManager.instance.getCachedClass(scope, PlayMvcResultFqn)
    cachedClass.map(c => ScDesignatorType(c)).orNull
  }

}

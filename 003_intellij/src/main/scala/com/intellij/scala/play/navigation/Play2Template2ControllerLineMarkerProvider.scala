/*
 * Puts a gutter marker on the "@" identifier that opens a Play 2 template's function and links the
 * template to the controller methods that refer to it. collectNavigationMarkers filters elements
 * and createLineMarker builds the marker. The marker's related items come lazily from
 * calculateUsagesAsGotoRelatedItems, which caches its result on the template wrapper until
 * physical PSI changes. collectUsages scans the classes of the "controllers" package and keeps
 * methods whose own text holds a reference to the template, as contains decides. Clicking the icon
 * opens the companion's two-level popup: classes first, then that class's methods, plus an entry
 * that runs Find Usages on the template.
 */
package com.intellij.scala.play.navigation

import java.awt.event.MouseEvent
import java.{util => ju}

import com.intellij.codeInsight.daemon.{GutterIconNavigationHandler, RelatedItemLineMarkerInfo, RelatedItemLineMarkerProvider}
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.editor.markup.GutterIconRenderer.Alignment
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.{JBPopup, JBPopupFactory, PopupStep}
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.util.NotNullFactory
import com.intellij.psi._
import com.intellij.psi.search.LocalSearchScope
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.{CommonProcessors, ConstantFunction}
import org.jetbrains.plugins.scala.caches.{ModTracker, cachedInUserData}
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.incremental.Highlighting.ElementHighlightingExt
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScObject, ScTemplateDefinition}
import org.jetbrains.plugins.scala.lang.psi.light.{PsiClassWrapper, ScFunctionWrapper}
import org.jetbrains.plugins.scala.extensions
import org.jetbrains.plugins.scala.icons.Icons
import com.intellij.find.FindManager
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.light.search.Play2SearchUtil
import org.jetbrains.plugins.scala.caches.ProjectUserDataHolder.psiElement

import javax.swing.Icon
import scala.collection.mutable
import scala.jdk.CollectionConverters._

class Play2Template2ControllerLineMarkerProvider extends RelatedItemLineMarkerProvider {

  override def collectNavigationMarkers(element: PsiElement, result: ju.Collection[_ >: RelatedItemLineMarkerInfo[_]]) {
    val file = element.getContainingFile
    // The file can be null, so the project is taken from the element in that case.
    val project: Project = if (file != null) file.getProject else element.getProject

    //todo: looking for element from lexer layer?
    val isPlatTemplateDefinitionElement = element.getNode != null &&
      element.getNode.getElementType == ScalaTokenTypes.tIDENTIFIER && element.textMatches("@")
    // Only an "@" identifier token in a Play 2 Scala file that is visible in the project can get a
    // marker.
    if (!isPlatTemplateDefinitionElement || !file.is[Play2ScalaFile] || !element.isVisible(project, file)) return

    element.getParent match {
      // The "@" must sit directly in a function definition whose parent is the template wrapper;
      // any other placement gets no marker.
      case extensions.&(_: ScFunctionDefinition, Parent(templateWrapper: Play2TemplateWrapperBase[_])) =>
        val marker: RelatedItemLineMarkerInfo[PsiElement] = createLineMarker(element, templateWrapper)
        result.add(marker)
      case _ =>
    }
  }

  private def createLineMarker(element: PsiElement,
                               templateWrapper: Play2TemplateWrapperBase[_]): RelatedItemLineMarkerInfo[PsiElement] = {

    // The same factory feeds both the marker's related items and the click handler, so the
    // controller search runs only when one of them asks for it.
    val templateUsagesAsGoToItems: NotNullFactory[ju.List[GotoRelatedItem]] = {
      () => calculateUsagesAsGotoRelatedItems(templateWrapper)
    }

    val navigationHandler = new GutterIconNavigationHandler[PsiElement]() {
      override def navigate(e: MouseEvent, elt: PsiElement) {
        val usages: ju.List[GotoRelatedItem] = templateUsagesAsGoToItems.create()
        // Each item wraps a PsiMethod found by collectUsages, which is why the cast to a
        // navigatable element is made here.
        val targetElements: Seq[NavigatablePsiElement] = usages.asScala.map(_.getElement.asInstanceOf[NavigatablePsiElement]).toSeq
        val popup = Play2Template2ControllerLineMarkerProvider.createMultiLevelPopup(
          templateWrapper, targetElements, Play2Bundle.message("usages.in.the.controllers")
        )
        popup.foreach(_.show(new RelativePoint(e)))
      }
    }

    val tooltipProvider: ConstantFunction[PsiElement, String] = new ConstantFunction("Usages in controllers...")

    new RelatedItemLineMarkerInfo[PsiElement](element, element.getTextRange,
      Play2Icons.PLAY2_LINE_MARKER_ICON,
      tooltipProvider, navigationHandler, Alignment.RIGHT, templateUsagesAsGoToItems)
  }

  private def calculateUsagesAsGotoRelatedItems(templateWrapper: Play2TemplateWrapperBase[_]): ju.List[GotoRelatedItem] = {
    // The result is stored in the wrapper's user data under this key and is recomputed after any
    // physical PSI change in the project.
    cachedInUserData(
      "calculateUsagesAsGotoRelatedItems",
      templateWrapper,
      ModTracker.physicalPsiChange(templateWrapper.getProject),
      {
        val usages = collectUsages(templateWrapper)
        // Each matching method becomes one item grouped under its class name; for example, class
        // Application with matching methods index and show yields two items, both grouped as
        // "Application".
        val goToItems: Seq[GotoRelatedItem] = usages.flatMap {
          case (clazz, methods) =>
            val cname = clazz.name
            methods.map(new GotoRelatedItem(_, cname)).toSeq
        }.toSeq
        goToItems.asJava
      }
    )
  }

  private def collectUsages(wrapper: Play2TemplateWrapperBase[_]): Map[ScTemplateDefinition, Array[PsiMethod]] = {
    // Only a package named exactly "controllers" is searched; without it the map is empty and the
    // marker has no related items.
    val controllersPackage = JavaPsiFacade.getInstance(wrapper.getProject).findPackage("controllers")
    if (controllersPackage == null) return Map.empty
    val classToMethod = mutable.HashMap[ScTemplateDefinition, Array[PsiMethod]]()
    for (pc <- controllersPackage.getClasses) {
      pc match {
        // Synthetic objects and PsiClassWrapper instances are passed over; only other Scala
        // template definitions are searched.
        case obj: ScObject if obj.isSyntheticObject => //ignore
        case _: PsiClassWrapper => //ignore PsiClassWrapper
        case definition: ScTemplateDefinition =>
          // ScFunctionWrapper is unwrapped to its delegate, so the search scope is the Scala
          // function's own source.
          val found: Array[PsiMethod] = definition.getMethods.collect {
            case ScFunctionWrapper(delegate) => delegate
            case m => m
          }.filter(m => m.isPhysical && m.getTextRange != null && !m.getTextRange.isEmpty && contains(wrapper)(m))
          // Classes with no matching method are left out of the map.
          if (found.nonEmpty) classToMethod.put(definition, found)
        case _ =>
      }
    }
    classToMethod.toMap
  }

  /**
   * Curried so that contains(wrapper) can be passed as the method filter in collectUsages.
   */
  private def contains(target: Play2TemplateWrapperBase[_])(scope: PsiElement): Boolean = {
    val processor: CommonProcessors.FindProcessor[PsiReference] = new CommonProcessors.FindProcessor[PsiReference]() {
      // A reference counts if it resolves to the template itself or to an apply function declared
      // in it; FindProcessor stops at the first match.
      override def accept(t: PsiReference): Boolean = t.resolve() match {
        case definition: ScTemplateDefinition if definition == target => true
        case f: ScFunctionDefinition if f.name == "apply" && f.containingClass == target => true
        case _ => false
      }
    }

    // The search runs only inside the method's text and looks for the template's nameInner.
    Play2SearchUtil.dummySearch(new LocalSearchScope(scope), scope.getProject, processor, target.nameInner)

    processor.isFound
  }
}

object Play2Template2ControllerLineMarkerProvider {

  private def createMultiLevelPopup(template: PsiElement, elems: Seq[NavigatablePsiElement],
                                    @org.jetbrains.annotations.Nls title: String): Option[JBPopup] = {
    // The elements are methods, so they are grouped by their containing class to form the first
    // popup level.
    val method2Class: Map[PsiClass, Seq[NavigatablePsiElement]] = elems.groupBy(_.asInstanceOf[PsiMethod].containingClass)

    // content and behavior definition for all-classes (first) popup
    val listStep: BaseListPopupStep[Either[PsiClass, String]] = new BaseListPopupStep[Either[PsiClass, String]](
      title, (method2Class.keySet.map(c => Left(c): Either[PsiClass, String]) + Right("")).toArray: _*) {

      override def getIconFor(aValue: Either[PsiClass, String]): Icon = aValue match {
        case Left(_) => Icons.OBJECT
        // The "find all usages" entry has no icon.
        case Right(_) => null
      }

      override def getTextFor(value: Either[PsiClass, String]): String = value match {
        case Left(pc) => pc match {
          case obj: ScObject => obj.qualifiedName
          // A PsiClassWrapper is shown by the qualified name of the definition it wraps.
          case PsiClassWrapper(definition) => definition.qualifiedName
          case _ => pc.qualifiedName
        }
        case Right(_) =>
          Play2Bundle.message("find.all.usages")
      }

      // Picking a class opens a nested step listing its methods sorted by name; picking the Right
      // entry closes the popup and runs Find Usages on the template.
      override def onChosen(selectedValue: Either[PsiClass, String], finalChoice: Boolean): PopupStep[_] = {
        selectedValue match {
          case Left(clazz) =>
            // second popup: the methods of the chosen class
            new AnnotatorUtil.MyBaseListPopupStep(Play2Bundle.message("methods.popup.title"), method2Class(clazz).sortBy(_.getName))
          case Right(_) => doFinalStep(() => FindManager.getInstance(template.getProject).findUsages(template, true))
        }
      }
    }
    // The factory result is wrapped in Option, so a null popup means nothing is shown.
    Option(JBPopupFactory.getInstance().createListPopup(listStep))
  }
}

/*
 * Builds gutter line markers for related PSI elements. Clicking a marker either jumps straight to
 * a single target or opens a list popup. In the popup, each entry shows a function icon and
 * navigates to the chosen element.
 */
package com.intellij.scala.play.navigation

import java.awt.event.MouseEvent
import java.util

import com.intellij.codeInsight.daemon.{GutterIconNavigationHandler, RelatedItemLineMarkerInfo}
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.editor.markup.GutterIconRenderer.Alignment
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.ui.popup.{JBPopupFactory, PopupStep}
import com.intellij.psi.{NavigatablePsiElement, PsiElement}
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.ConstantFunction
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.scala.icons.Icons

import javax.swing._

object AnnotatorUtil {
  class MyBaseListPopupStep(@Nls title: String, methods: Seq[NavigatablePsiElement]) extends BaseListPopupStep[NavigatablePsiElement](title, methods: _*) {
    override def getIconFor(aValue: NavigatablePsiElement): Icon = Icons.FUNCTION

    /**
     * A null name falls back to the element's full text.
     */
    override def getTextFor(value: NavigatablePsiElement): String = value.getName() match {
      case null => value.getText
      case text => text
    }

    override def onChosen(selectedValue: NavigatablePsiElement, finalChoice: Boolean): PopupStep[_] = {
      selectedValue.navigate(true)
      // Navigation happens first; the base class then supplies the popup's follow-up result.
      super.onChosen(selectedValue, finalChoice)
    }
  }

  def getRelatedItemMarkerInfo(element: PsiElement, icon: Icon, tooltipText: String, myRefs: Iterable[PsiElement], action: => BaseListPopupStep[_], showActionsAnyway: Boolean): RelatedItemLineMarkerInfo[_ <: PsiElement] = {
    new RelatedItemLineMarkerInfo[PsiElement](element, element.getTextRange, icon,
      new ConstantFunction[PsiElement, String](tooltipText),
      new GutterIconNavigationHandler[PsiElement]() {
        def navigate(e: MouseEvent, elt: PsiElement) {
          // For example, with one ref and showActionsAnyway false, a click goes straight to that
          // ref if it is navigatable. With no refs, or a non-navigatable head, nothing happens.
          // Because action is by-name, it is evaluated here and again when building the popup.
          if ((myRefs.size < 2 && !showActionsAnyway) || action == null) {
            myRefs.headOption match {
              case Some(nav: NavigatablePsiElement) => nav.navigate(true)
              case _ =>
            }
          } else {
            val popup = JBPopupFactory.getInstance().createListPopup(action)
            popup.show(new RelativePoint(e))
          }
        }
      }, Alignment.RIGHT, () => util.Arrays.asList(myRefs.map(new GotoRelatedItem(_)).toSeq: _*))
  }
}

/*
 * Puts a gutter icon on the "@" identifier that starts a Play template function and links it to
 * the controller methods that reference that template. collectNavigationMarkers checks the element
 * and finds the enclosing template wrapper. It then builds a lazy list of related items from
 * collectUsages, which scans classes in the "controllers" package and uses contains to test each
 * method's text. The same lazy value feeds both the marker's related items and the click handler,
 * so the search only runs when first needed. A click opens the companion's two-level popup:
 * controller classes plus a find-all-usages entry, then the chosen class's methods.
 */
package com.intellij.scala.play.navigation

import com.intellij.codeInsight.daemon.{GutterIconNavigationHandler, RelatedItemLineMarkerInfo, RelatedItemLineMarkerProvider}
import com.intellij.find.FindManager
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.editor.markup.GutterIconRenderer.Alignment
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.ui.popup.{JBPopup, JBPopupFactory, PopupStep}
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.psi._
import com.intellij.psi.search.LocalSearchScope
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.light.search.Play2SearchUtil
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.CommonProcessors
import com.intellij.util.ConstantFunction
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.icons.Icons
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScObject, ScTemplateDefinition}
import org.jetbrains.plugins.scala.lang.psi.light.{PsiClassWrapper, ScFunctionWrapper}

import java.awt.event.MouseEvent
import scala.jdk.CollectionConverters._

class Play2Template2ControllerAnnotator extends RelatedItemLineMarkerProvider {

  private[this] val MY_ICON = "play2_0"

  override def collectNavigationMarkers(element: PsiElement,
                                        result: java.util.Collection[_ >: RelatedItemLineMarkerInfo[_]]): Unit = {

    // Nodeless elements are dropped first because the element type is read from the node on the
    // next line.
    if (element.getNode == null) return

    val elementType = element.getNode.getElementType

    // Only an identifier token whose text is exactly "@" inside a Play2ScalaFile qualifies;
    // anything else returns without adding a marker.
    if (elementType != ScalaTokenTypes.tIDENTIFIER ||
      !element.textMatches("@") ||
      !element.getContainingFile.isInstanceOf[Play2ScalaFile]) {

      return
    }

    // The "@" must sit directly under a function definition whose parent is the template wrapper;
    // any other parent means no marker.
    val template = element.getParent match {
      case fd: ScFunctionDefinition if fd.getParent.isInstanceOf[Play2TemplateWrapperBase[_]] =>
        fd.getParent.asInstanceOf[Play2TemplateWrapperBase[_]]
      case _ => return
    }

    // The result is cached on first access, so the controller scan runs only when the gutter
    // handler or the related-items lookup first asks for it.
    val myLazy =
      NotNullLazyValue.`lazy`[java.util.Collection[_ <: GotoRelatedItem]]((() => {
        val groupped = collectUsages(template)
        val result =
          groupped.flatMap { case (clazz, fun) =>
            val cname = clazz.name
            // Every matching method becomes one item grouped under its class name; for example,
            // two methods found in one class named Application give two items, both grouped as
            // "Application".
            fun.map(m => new GotoRelatedItem(m, cname)).toSeq
          }

        result.asJavaCollection
      }): java.util.function.Supplier[java.util.Collection[_ <: GotoRelatedItem]])

    val marker = new RelatedItemLineMarkerInfo[PsiElement](
      /* element     = */ element,
      /* highlighted = */ element.getTextRange,
      /* icon        = */ Play2Icons.get(MY_ICON),
      /* updatePass  = */ 11,
      /* tooltip     = */ new ConstantFunction[PsiElement, String]("Usages in controllers..."),
      /* handler     = */ new GutterIconNavigationHandler[PsiElement] {
                              override def navigate(e: MouseEvent, elt: PsiElement): Unit = {
                                // Each related element is cast to NavigatablePsiElement; the items
                                // hold the PsiMethods gathered by collectUsages.
                                val i = myLazy.getValue.iterator()
                                val l = new java.util.ArrayList[NavigatablePsiElement]()
                                while (i.hasNext) {
                                  l.add(i.next().getElement.asInstanceOf[NavigatablePsiElement])
                                }
                                val popup =
                                  Play2Template2ControllerAnnotator.createMultiLevelPopup(template,
                                    l.toArray(Array.empty[NavigatablePsiElement]),
                                    Play2Bundle.message("usages.in.the.controllers"))
                                // The popup opens at the mouse position of the click, and nothing
                                // is shown if the option is empty.
                                popup.foreach(_.show(new RelativePoint(e)))
                              }
                            },
      /* right       = */ Alignment.RIGHT,
                            myLazy
    )

    result.add(marker)
  }

  /**
   * Maps each controller class to its physical methods that reference the template, and returns an
   * empty map when the project has no "controllers" package.
   */
  private def collectUsages(wrapper: Play2TemplateWrapperBase[_]): Map[ScTemplateDefinition, Array[PsiMethod]] = {
    val controllersPackage =
      JavaPsiFacade.getInstance(wrapper.getProject).findPackage("controllers") match {
        case null => return Map.empty
        case x => x
      }

    val classToMethod = collection.mutable.HashMap[ScTemplateDefinition, Array[PsiMethod]]()

    for (clazz <- controllersPackage.getClasses) {
      // Synthetic objects and PsiClassWrapper instances are skipped, so only real definitions are
      // scanned.
      if (clazz.isInstanceOf[ScObject] && clazz.asInstanceOf[ScObject].isSyntheticObject) {
        //skip synthetic objects
      } else if (clazz.isInstanceOf[PsiClassWrapper]) {
        //skip cache
      } else {
        clazz match {
          case definition: ScTemplateDefinition =>
            // ScFunctionWrapper is unwrapped to its Scala function so the physical and text-range
            // checks apply to the source; the catch-all case makes this collect act as a map.
            val methods = definition.getMethods.collect {
              case ScFunctionWrapper(scalaFun) => scalaFun
              case m => m
            }

            val newMethods =
              methods.filter {
                method =>
                  // The cheap checks come first, because the reference search needs a real,
                  // non-empty text range to scan.
                  method.isPhysical && method.getTextRange != null &&
                    !method.getTextRange.isEmpty && contains(wrapper)(method)
              }

            // Classes with no matching method are left out, so the popup lists only classes with
            // usages.
            if (newMethods.nonEmpty)
              classToMethod.put(definition, newMethods)
          case _ =>
        }
      }

    }

    classToMethod.toMap
  }

  /**
   * Scans the text of scope for the template's name and reports whether any reference resolves to
   * the template itself or to an apply method that the template contains. The FindProcessor stops
   * at the first accepted reference.
   */
  private def contains(target: Play2TemplateWrapperBase[_])(scope: PsiElement): Boolean = {
    val processor: CommonProcessors.FindProcessor[PsiReference] =
      new CommonProcessors.FindProcessor[PsiReference]() {
        protected override def accept(t: PsiReference): Boolean = {
          val element = t.resolve()
          element match {
            case definition: ScTemplateDefinition if definition == target => true
            case definition: ScFunctionDefinition if definition.name == "apply" && definition.containingClass == target => true
            case _ => false
          }
        }
      }

    Play2SearchUtil.dummySearch(new LocalSearchScope(scope), scope.getProject, processor, target.nameInner)
    processor.isFound
  }
}

object Play2Template2ControllerAnnotator {

  private def createMultiLevelPopup(template: PsiElement, elems: Array[NavigatablePsiElement], @Nls title: String):
    Option[JBPopup] = {

    // Methods are grouped by containing class for the first popup level; the cast relies on every
    // element being a PsiMethod.
    val method2Class = elems.groupBy(_.asInstanceOf[PsiMethod].containingClass)

    val listStep =
      // There is one Left per class plus a single Right("") entry for "find all usages". Because
      // the entries are built from a Set, their order is not fixed.
      new BaseListPopupStep[Either[PsiClass, String]](title,
        (method2Class.keySet.map(Left(_) : Either[PsiClass, String]) + Right("")).toArray: _*) {
        override def getIconFor(aValue: Either[PsiClass, String]): javax.swing.Icon =
          aValue match {
            case Left(_) => Icons.OBJECT
            case Right(_) => null
          }

        override def getTextFor(value: Either[PsiClass, String]): String = {
          value match {
            case Left(pc) =>
              pc match {
                case so: ScObject => so.qualifiedName
                // Wrapped classes show their underlying definition's qualified name.
                case PsiClassWrapper(definition) => definition.qualifiedName
                case cc => cc.qualifiedName
              }
            case Right(_) => Play2Bundle.message("find.all.usages")
          }
        }

        override def onChosen(selectedValue: Either[PsiClass, String], finalChoice: Boolean): PopupStep[_] = {
          selectedValue match {
            case Left(clazz) =>
              // Choosing a class opens a second step listing that class's methods, sorted by name.
              new AnnotatorUtil.MyBaseListPopupStep(
                Play2Bundle.message("methods.popup.title"), method2Class(clazz).sortBy(_.getName))
            case Right(_) =>
              // doFinalStep defers the Find Usages run on the template until the popup has closed.
              doFinalStep { () => FindManager.getInstance(template.getProject).findUsages(template, true) }
          }
        }
      }

    Option(JBPopupFactory.getInstance.createListPopup(listStep))
  }
}

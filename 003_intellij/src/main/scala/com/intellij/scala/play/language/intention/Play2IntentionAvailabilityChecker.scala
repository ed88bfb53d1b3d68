/*
 * Decides whether Scala intentions and inspections are offered in files whose view provider
 * includes the Play template or routing language. canCheck limits this checker to such files.
 * isIntentionAvailable turns every intention off in routing files; in template files it keeps one
 * only inside an AmbiguousBlockExpr that is not a template part. isInspectionAvailable matches on
 * the inspection's class, hides the handled inspections at template-specific positions and leaves
 * all others on. The play.api.mvc.Action type needed by one of those checks is resolved lazily by
 * getOrCreate and cached per project in markerTypes.
 */
package com.intellij.scala.play.language.intention

import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.codeInspection.InspectionProfileEntry
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.search.ProjectScope
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.scalaPsiExtension._
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.routing.Play2HtmlRoutingLanguage
import com.intellij.scala.play.language.Play2TemplateLanguage
import org.jetbrains.plugins.scala.codeInspection.ScalaFileNameInspection
import org.jetbrains.plugins.scala.codeInspection.controlFlow.ScalaUnusedExpressionInspection
import org.jetbrains.plugins.scala.codeInspection.methodSignature.UnitMethodInspection.ProcedureDefinition
import org.jetbrains.plugins.scala.codeInspection.methodSignature.ParameterlessAccessInspection
import org.jetbrains.plugins.scala.codeInspection.packageNameInspection.ScalaPackageNameInspection
import org.jetbrains.plugins.scala.codeInspection.parentheses.ScalaUnnecessaryParenthesesInspectionBase
import org.jetbrains.plugins.scala.codeInspection.xml.ScalaXmlUnmatchedTagInspection
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScBlockExpr, ScReferenceExpression}
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager
import org.jetbrains.plugins.scala.lang.psi.types.{Context, ScType, ScTypeExt, ScalaType}
import org.jetbrains.plugins.scala.util.IntentionAvailabilityChecker

import scala.collection.mutable

class Play2IntentionAvailabilityChecker extends IntentionAvailabilityChecker {
  import Play2IntentionAvailabilityChecker._

  /**
   * The weak keys let a project's entry go once nothing else holds the project. Only resolved
   * types are stored, so a class that was not found is looked up again on the next call.
   */
  private val markerTypes: mutable.WeakHashMap[Project, mutable.HashMap[String, ScType]] = mutable.WeakHashMap.empty[Project, mutable.HashMap[String, ScType]]

  @inline
  private def getFileLanguages(psiElement: PsiElement): java.util.Set[Language] = psiElement.getContainingFile.getViewProvider.getLanguages

  override def isIntentionAvailable(intention: BaseIntentionAction, psiElement: PsiElement): Boolean = {
    val fileLanguages: java.util.Set[Language] = getFileLanguages(psiElement)
    // The routing test comes first, so a file with both languages gets false.
    if (fileLanguages.contains(Play2HtmlRoutingLanguage.INSTANCE)) return false
    // Files without the template language keep all intentions.
    if (fileLanguages.contains(Play2TemplateLanguage.INSTANCE)) check(psiElement) else true
  }

  override def isInspectionAvailable(inspection: InspectionProfileEntry, psiElement: PsiElement): Boolean = {
    // With no element there is no position to judge, so the inspection stays on.
    if (psiElement == null) return true

    inspection match {
      case _: ScalaXmlUnmatchedTagInspection =>
        psiElement.getParent match {
          case e: AmbiguousBlockExpr if e.isTemplatePart => false
          case _ => true
        }
      case _: ScalaFileNameInspection =>
        psiElement match {
          case _: Play2ScalaFile => false
          case _ => true
        }
      case _: ScalaUnnecessaryParenthesesInspectionBase =>
        // The parentheses inspection is hidden only when the previous sibling's token is
        // SCALA_PLAY_EXPRESSION_START; an element with no previous sibling keeps it.
        val prevSibling = psiElement.getPrevSibling
        if (prevSibling != null)
          prevSibling.getNode.getElementType != Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START
        else true
      case _: ScalaUnusedExpressionInspection =>
        psiElement match {
          case e: AmbiguousBlockExpr if e.isTemplatePart => false
          case sbe: ScalaPsiElement =>
            // psiCurrent is the element that must be the result expression of the next ancestor
            // for the climb to go on.
            var psiCurrent: PsiElement = sbe
            val parents = sbe.parents

            // climb while the current element is the result expression of the enclosing block
            while (parents.nonEmpty) {
              val n = parents.next()
              n match {
                // The three matches below all test the same ancestor n, in this order.
                case be: Play2ScBlockExpr if be.resultExpression.contains(psiCurrent) && be.isTemplatePart => return false
                case _ =>
              }
              n match {
                case e: AmbiguousBlockExpr if e.isTemplatePart => return false
                case _ =>
              }
              n match {
                // Example: expression e is the last statement of block B, and B is the result of
                // block C. psiCurrent moves e to B to C, and the first ancestor that is not such a
                // block returns true.
                case be: ScBlockExpr if be.resultExpression.contains(psiCurrent) => psiCurrent = n
                case _ => return true
              }
            }
            // The ancestors ran out while every one was a block returning psiCurrent, so the
            // inspection stays on.
            true
          case _ => true
        }
      case _: ProcedureDefinition =>
        psiElement.getParent match {
          // Procedure definitions whose direct parent is a template wrapper or a template-part
          // block are not reported.
          case _: Play2TemplateWrapperBase[_] => false
          case e: AmbiguousBlockExpr if e.isTemplatePart => false
          case _ => true
        }
      case _: ScalaPackageNameInspection =>
        // This tests the containing file, whereas the file-name case above tests the element
        // itself.
        psiElement.getContainingFile match {
          case _: Play2ScalaFile => false
          case _ => true
        }
      case _: ParameterlessAccessInspection.EmptyParenMethod =>
        psiElement match {
          case ref: ScReferenceExpression =>
            ref.resolve() match {
              // Hidden when the reference resolves to a function whose return type is computed and
              // does not weakly conform to Action. If the Action class cannot be found, exists is
              // false, so any such function is hidden.
              case function: ScFunction if function.returnType.exists { tpe =>
                val context: Context = Context[PsiElement](ref)
                !getOrCreate(psiElement.getProject, ACTION_FQN).exists(markerTpe => tpe.weakConforms(markerTpe)(context))
              } => false
              case _ => true
            }
          case _ => true
        }
      case _ => true
    }
  }

  override def canCheck(psiElement: PsiElement): Boolean = {
    val fileLanguages: java.util.Set[Language] = getFileLanguages(psiElement)
    fileLanguages.contains(Play2TemplateLanguage.INSTANCE) || fileLanguages.contains(Play2HtmlRoutingLanguage.INSTANCE)
  }

  /**
   * Looks for the nearest AmbiguousBlockExpr, counting the element itself; with none, the result
   * is false.
   */
  private def check(element: PsiElement): Boolean =
    element.parentOfType(classOf[AmbiguousBlockExpr], strict = false).exists(e => !e.isTemplatePart)

  /**
   * Returns the cached type for fqn, or resolves the class in project scope, makes its designator
   * type and caches it. Returns None and stores nothing when the class is missing.
   */
  private def getOrCreate(project: Project, fqn: String): Option[ScType] = {
    def creator(): ScType =
      ScalaPsiManager
        .instance(project)
        .getCachedClass(ProjectScope.getProjectScope(project), fqn)
        .map(e => ScalaType.designator(e))
        .orNull

    markerTypes.get(project) match {
      case Some(st) =>
        st.get(fqn) match {
          case s@Some(_) => s
          case None =>
            val tpe = creator()
            if (tpe == null) {
              None
            }
            else {
              st.put(fqn, tpe)
              Some(tpe)
            }
        }
      case None =>
        val tpe = creator()
        if (tpe == null) {
          None
        }
        else {
          // The first successful lookup for a project creates its inner map.
          val mapa = mutable.HashMap.empty[String, ScType]
          mapa.put(fqn, tpe)
          markerTypes.put(project, mapa)
          Some(tpe)
        }
    }
  }
}

object Play2IntentionAvailabilityChecker {
  /**
   * Passed unchanged as the fqn to getCachedClass.
   */
  private val ACTION_FQN = "_root_.play.api.mvc.Action"
}

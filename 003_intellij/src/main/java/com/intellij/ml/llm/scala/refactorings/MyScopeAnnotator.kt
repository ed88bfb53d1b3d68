/*
 * Checks whether renaming a Scala named element to newName would clash with an existing name.
 * elementName makes the Scala scope annotator see the element and its companion under newName.
 * isNameAlreadyUsed then runs one of two checks. For a top-level member it uses RefactoringUtils
 * lookups and clashesOf. Otherwise it annotates the enclosing scope with a holder that records
 * whether any annotation lands on the renamed names.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.codeInsight.daemon.impl.AnnotationSessionImpl
import com.intellij.codeInsight.intention.CommonIntentionAction
import com.intellij.lang.annotation.AnnotationSession
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.parents
import org.jetbrains.plugins.scala.annotator.DummyScalaAnnotationBuilder
import org.jetbrains.plugins.scala.annotator.ScalaAnnotationBuilder
import org.jetbrains.plugins.scala.annotator.ScalaAnnotationHolder
import org.jetbrains.plugins.scala.annotator.ScopeAnnotator
import org.jetbrains.plugins.scala.kotlin.util.orNull
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition
import scala.collection.immutable.Seq

private class MyScopeAnnotator(private val newName: String, private val element: ScNamedElement) : ScopeAnnotator {
  /**
   * For type definitions the set holds the element and its companion, so both are treated as
   * renamed. setOfNotNull drops a missing companion.
   */
  private val elementWithCompanion: Set<ScNamedElement> =
    when (element) {
      is ScTypeDefinition -> setOfNotNull(element, element.baseCompanion().orNull())
      else -> setOf(element)
    }
  /**
   * Only the element and its companion get newName; every other element keeps the name from the
   * default implementation.
   */
  override fun elementName(namedElement: ScNamedElement): String =
    if (elementWithCompanion.contains(namedElement)) newName else super.elementName(namedElement)

  fun isNameAlreadyUsed(): Boolean {
    // If the name context is not a ScalaPsiElement, no conflict is reported.
    val context = element.nameContext() as? ScalaPsiElement ?: return false
    if (context is ScMember && context.isTopLevel()) {
      return hasTopLevelConflicts(context)
    }
    return hasConflictsInScope(context)
  }

  private fun hasTopLevelConflicts(context: ScMember): Boolean {
    if (context is ScTypeDefinition) {
      // For type definitions, an existing top-level class already called newName is a conflict on
      // its own, before member definitions are checked.
      val classes = RefactoringUtils.getTopLevelClasses(context, newName)
      if (classes.nonEmpty()) return true
    }

    val members = RefactoringUtils.topLevelDefinitions(context, element.name(), newName)
    val scopeDefinitions = RefactoringUtils.scopeDefinitions(members)
    val clashes = clashesOf(scopeDefinitions)
    // Only clashes that involve the element or its companion count as conflicts.
    return elementWithCompanion.any{ clashes.contains(it) }
  }

  private fun hasConflictsInScope(context: ScalaPsiElement): Boolean {
    // Walks up from the context, excluding the context itself, to the first parent that
    // shouldAnnotate accepts. If there is none, no conflict is reported.
    val scope = context.parents(false).find { shouldAnnotate(it) } ?: return false
    val session = AnnotationSessionImpl.create(element.getContainingFile())
    // Uses the name identifier's range if there is one, otherwise the whole element's range.
    // Annotations are then matched against these ranges by exact equality.
    val ranges = elementWithCompanion.map { it.nameId()?.textRange ?: it.textRange }.toSet()
    val holder = MyAnnotationHolder(session, ranges)
    annotateScope(scope, holder)
    return holder.hasAnnotation
  }

  inner class MyAnnotationHolder(
    private val session: AnnotationSession,
    private val elementRanges: Set<TextRange>,
  ) : ScalaAnnotationHolder {
    /**
     * The builders below set this flag, and hasConflictsInScope reads it after annotateScope
     * returns.
     */
    var hasAnnotation: Boolean = false
      private set

    override fun getCurrentAnnotationSession(): AnnotationSession = session

    override fun isBatchMode(): Boolean = true

    override fun newSilentAnnotation(severity: HighlightSeverity): ScalaAnnotationBuilder =
      newDummyAnnotationBuilder(severity, null)

    override fun newAnnotation(severity: HighlightSeverity, message: String): ScalaAnnotationBuilder =
      newDummyAnnotationBuilder(severity, message)

    /**
     * These builders produce no visible annotation. onCreate only checks where the annotation
     * would have been placed.
     */
    private fun newDummyAnnotationBuilder(severity: HighlightSeverity, message: String?): DummyScalaAnnotationBuilder =
      object : DummyScalaAnnotationBuilder(severity, message) {
        @Suppress("HardCodedStringLiteral")
        override fun onCreate(
          severity: HighlightSeverity,
          message: String?,
          range: TextRange?,
          enforcedAttributes: TextAttributesKey?,
          fixes: Seq<CommonIntentionAction>,
        ) {
          // Annotations elsewhere in the scope are ignored, and a null range never matches.
          if (range in elementRanges) {
            hasAnnotation = true
          }
        }
      }
  }
}

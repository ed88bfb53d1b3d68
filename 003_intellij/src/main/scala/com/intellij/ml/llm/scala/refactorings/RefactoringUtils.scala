/*
 * Provides refactoring helpers for Scala elements. They find the enclosing packaging, find the
 * val/var that declares exactly one given name, and list enclosing members from the outermost in.
 * They also build ScopeAnnotator definitions from a mix of elements, and look up top-level classes
 * and definitions in an element's package under an old and a new name.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.{PsiClass, PsiElement}
import org.jetbrains.annotations.{NotNull, Nullable}
import org.jetbrains.plugins.scala.annotator.ScopeAnnotator
import org.jetbrains.plugins.scala.extensions.{IteratorExt, PsiElementExt}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScFieldId
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScClassParameter
import org.jetbrains.plugins.scala.lang.psi.api.statements._
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager

object RefactoringUtils {

  @Nullable
  private[refactorings] def getPackage(element: ScalaPsiElement): ScPackaging =
    // The walk starts at the element and moves outward, so the nearest ScPackaging wins. The
    // result is null when the file has none.
    element.withParentsInFile.filterByType[ScPackaging].nextOption().orNull

  @Nullable
  private[refactorings] def simpleVariableDefinition(pattern: ScBindingPattern): ScValueOrVariableDefinition =
    PsiTreeUtil.getParentOfType(pattern, classOf[ScValueOrVariableDefinition]) match {
      // The definition qualifies only if its declared elements are exactly this one pattern.
      // Anything declaring more names, such as `val a, b = 1`, yields null.
      case definition: ScValueOrVariableDefinition if definition.isSimple && definition.declaredElements == List(pattern) => definition
      case _                                                                                                             => null
    }

  @Nullable
  private[refactorings] def simpleVariableDeclaration(fieldId: ScFieldId): ScValueOrVariableDeclaration =
    PsiTreeUtil.getParentOfType(fieldId, classOf[ScValueOrVariableDeclaration]) match {
      // Same single-name rule as simpleVariableDefinition, but without the isSimple check.
      case declaration: ScValueOrVariableDeclaration if declaration.declaredElements == List(fieldId) => declaration
      case _                                                                                          => null
    }

  @NotNull
  private[refactorings] def parentMembersTopDown(@NotNull element: ScalaPsiElement): List[ScMember] =
    // Ancestors arrive nearest first, and reversing them puts the outermost member first. For
    // `class C { def m = ... }`, an element inside m gives [C, m].
    element.parentsInFile.filterByType[ScMember].toList.reverse

  @NotNull
  private[refactorings] def scopeDefinitions(@NotNull elements: List[PsiElement]): ScopeAnnotator.Definitions = {
    val classParams = List.newBuilder[ScClassParameter]
    val other = List.newBuilder[PsiElement]
    // Class parameters are tracked separately; value/variable definitions contribute each declared element
    elements.foreach {
      case parameter: ScClassParameter => classParams += parameter
      case variable: ScValueOrVariable => other ++= variable.declaredElements
      case anyOtherElement             => other += anyOtherElement
    }
    // Class parameters are set in one step. The other elements are then added one by one, in input
    // order.
    val definitions = ScopeAnnotator.Definitions.empty.withClassParams(classParams.result())
    other.result().foldLeft(definitions)(_.add(_))
  }

  @NotNull
  private[refactorings] def topLevelDefinitions(@NotNull element: ScMember, @NotNull oldName: String, @NotNull newName: String): List[PsiElement] = {
    // Without a top-level qualifier the option is empty, so the for-comprehension yields an empty
    // list.
    val qualifier = element.topLevelQualifier.toList

    for {
      pkgFqn <- qualifier
      scope = element.resolveScope
      manager = ScalaPsiManager.instance(element.getProject)
      oldClasses = manager.getCachedClasses(scope, fqn(pkgFqn, oldName)).toList
      newClasses = manager.getCachedClasses(scope, fqn(pkgFqn, newName)).toList
      topLevelMembers = manager.getTopLevelDefinitionsByPackage(pkgFqn, scope).toList
      // The results are concatenated without removing duplicates: classes under the old name, then
      // under the new name, then every top-level definition in the package. For package p with old
      // name A and new name B, the lookups are p.A and p.B.
      definition <- oldClasses ++ newClasses ++ topLevelMembers
    } yield definition
  }

  @NotNull
  private[refactorings] def getTopLevelClasses(@NotNull element: ScMember, @NotNull name: String): List[PsiClass] = {
    // Gives an empty list when the element has no top-level qualifier.
    val fullyQualifiedName = element.topLevelQualifier.map(fqn(_, name))

    for {
      qualifiedName <- fullyQualifiedName.toList
      scope = element.resolveScope
      manager = ScalaPsiManager.instance(element.getProject)
      classes <- manager.getCachedClasses(scope, qualifiedName).toList
    } yield classes
  }

  @NotNull
  private def fqn(@NotNull topLevelQualifier: String, @NotNull name: String): String =
    // An empty qualifier stands for the root package. So ("", "A") gives "A", while ("p.q", "A")
    // gives "p.q.A".
    if (topLevelQualifier.isEmpty) name else s"$topLevelQualifier.$name"
}

/*
 * Builds the rename context for a Scala PSI element: a fixed new name, the element's current name,
 * an object kind and a prompt from a collector chosen by kind. getContext is the entry point and
 * dispatches on the element type. References resolve to their source element, and constructors
 * resolve to their class, before being dispatched again. Every PSI read runs inside
 * smartReadAction, which waits until indexing is finished and holds a read lock. Element kinds
 * that are not handled yield null.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.core.refactoring.NameSuggestionContext
import com.intellij.ml.llm.core.refactoring.NameSuggestionContextProvider
import com.intellij.ml.llm.core.refactoring.ObjectType
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScFieldId
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAlias
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariable
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScEnum
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScGiven
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

class ScalaNameSuggestionContextProvider: NameSuggestionContextProvider {

  /**
   * The `when` takes the first matching branch, so ScGiven is tested before the broader
   * ScTypeDefinition branch. Any element that matches no branch returns null.
   */
  override suspend fun getContext(project: Project, element: PsiElement): NameSuggestionContext? {
    return when (element) {
      is ScReferenceExpression -> {
        // An unresolvable reference gives null. Otherwise the resolved navigation element is
        // dispatched again, so a reference to `def foo` ends in suggestFunctionNames.
        val resolvedElement = smartReadAction(project) { element.resolve()?.navigationElement } ?: return null
        getContext(project, resolvedElement)
      }
      // new scala 3 feature given def
      is ScGiven -> suggestGivenNames(project, element)
      // works for classes/traits/objects/enums
      is ScTypeDefinition -> suggestClassNames(project, element)
      is ScPrimaryConstructor -> getContextForConstructor(project, element)
      is ScFunction -> if (smartReadAction(project) { element.isConstructor }) {
        getContextForConstructor(project, element)
      } else suggestFunctionNames(project, element)
      is ScTypeAlias -> suggestTypeAliasNames(project, element)
      // fields of variable declarations
      is ScFieldId -> {
        // If the helper finds no declaration for this field id, no context is produced.
        val declaration = smartReadAction(project) { RefactoringUtils.simpleVariableDeclaration(element) } ?: return null
        suggestVariableNames(project, declaration, element)
      }
      // variables of definitions like `val a = 1`
      is ScBindingPattern -> {
        // Same null rule as for field ids; the binding keeps the current name, while the
        // definition feeds the prompt.
        val definition = smartReadAction(project) { RefactoringUtils.simpleVariableDefinition(element) } ?: return null
        suggestVariableNames(project, definition, element)
      }
      is ScParameter -> suggestParameterNames(project, element)
      else -> null
    }
  }

  /**
   * A constructor without a containing class gives null. Otherwise the class goes back through
   * getContext and normally reaches suggestClassNames.
   */
  private suspend inline fun getContextForConstructor(project: Project, constructor: ScMember): NameSuggestionContext? {
    val containingClass = smartReadAction(project) { constructor.containingClass() } ?: return null
    return getContext(project, containingClass)
  }

  private suspend fun suggestClassNames(project: Project, cls: ScTypeDefinition): NameSuggestionContext? {
    // Type-like elements use a capitalised new name, value-like ones use "x". The same string goes
    // into both the context and the prompt so that the two agree.
    val newName = "X"
    // Other ScTypeDefinition subtypes are not handled here and give null.
    return if (cls is ScClass || cls is ScTrait || cls is ScObject || cls is ScEnum) {
      smartReadAction(project) {
        NameSuggestionContext(newName,
                              cls.name() ?: "",
                              ObjectType.CLASS,
                              ScalaClassContextCollector.createContextPrompt(cls, newName))
      }
    } else {
      null
    }
  }

  private suspend fun suggestTypeAliasNames(project: Project, alias: ScTypeAlias): NameSuggestionContext? {
    val newName = "X"
    return smartReadAction(project) { NameSuggestionContext(newName,
                                      alias.name() ?: "",
                                      ObjectType.ALIAS,
                                      ScalaTypeAliasContextCollector.createContextPrompt(alias, newName)) }
  }

  private suspend fun suggestGivenNames(project: Project, given: ScGiven): NameSuggestionContext? {
    // A given without a name element yields no suggestion. The check and the build run as two
    // separate read actions.
    if (smartReadAction(project) { given.nameElement().isEmpty }) return null
    val newName = "x"
    return smartReadAction(project) {
      NameSuggestionContext(
        newName,
        given.name() ?: "",
        ObjectType.FUNCTION,
        ScalaGivenContextCollector.createContextPrompt(given, newName)
      )
    }
  }

  private suspend fun suggestFunctionNames(project: Project, function: ScFunction): NameSuggestionContext? {
    val newName = "x"
    return smartReadAction(project) { NameSuggestionContext(newName,
                                      function.name() ?: "",
                                      ObjectType.FUNCTION,
                                      ScalaFunctionContextCollector.createContextPrompt(function, newName)) }
  }

  /**
   * The current name comes from the specific binding or field id, while the prompt is built from
   * the enclosing declaration or definition.
   */
  private suspend fun suggestVariableNames(project: Project, variable: ScValueOrVariable, nameIdOwner: ScTypedDefinition): NameSuggestionContext? {
    val newName = "x"
    return smartReadAction(project) { NameSuggestionContext(newName,
                                      nameIdOwner.name() ?: "",
                                      ObjectType.VARIABLE,
                                      ScalaVariableContextCollector.createContextPrompt(variable, newName)) }
  }

  private suspend fun suggestParameterNames(project: Project, param: ScParameter): NameSuggestionContext? {
    val newName = "x"
    // Parameters use the VARIABLE kind and share the variable prompt collector, which here
    // receives the parameter itself.
    return smartReadAction(project) { NameSuggestionContext(newName,
                                      param.name() ?: "",
                                      ObjectType.VARIABLE,
                                      ScalaVariableContextCollector.createContextPrompt(param, newName)) }
  }

}

/*
 * Builds a prompt of Scala code for renaming a value, variable or parameter: the renamed
 * declaration, preceded by the declarations of outside values, variables and parameters that its
 * initializer or default expression refers to. Both public entry points pick the expression to
 * scan and hand off to the private createContextPrompt, which collects the dependency declarations
 * and wraps everything in parent members and a package line. Names are changed only on copy()
 * results, never on the elements passed in.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.scala.orNull
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.isAncestor
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScFieldId
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariable
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDeclaration
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter

object ScalaVariableContextCollector {
    fun createContextPrompt(variable: ScValueOrVariable, newName: String): String {
        val initializer = initializer(variable)
        // When the copy declares no element to rename, the helper returns null and an empty string
        // is used instead.
        val declarationContext: String = createContextForVariableDeclaration(variable, newName) ?: ""
        return createContextPrompt(variable, initializer, declarationContext)
    }

    fun createContextPrompt(param: ScParameter, newName: String): String {
        val initializer = param.defaultExpression.orNull()
        val declarationContext = createContextForParamDeclaration(param, newName)
        return createContextPrompt(param, initializer, declarationContext)
    }

    /**
     * Dependencies come first and the renamed declaration last; for an initializer `a + b`, with
     * `a` an outer val and `b` a parameter, the order is a's declaration, b's, then the renamed
     * one.
     */
    private fun createContextPrompt(element: ScalaPsiElement, initializer: ScExpression?, declarationContext: String): String {
        val declarationsForDependencies: List<String> = if (initializer != null) {
            val (variablesInsideInitializer, paramsInsideInitializer) = findUsedVariablesAndParams(initializer)
            val declarationsOfVariables = variablesInsideInitializer.mapNotNull(::createContextForVariableDeclaration)
            val declarationsOfParams = paramsInsideInitializer.map(::createContextForParamDeclaration)
            val declarations = declarationsOfVariables + declarationsOfParams
            // Empty or whitespace-only declaration texts are dropped.
            declarations.filter { it.isNotBlank() }
        } else emptyList()

        val codeLines = declarationsForDependencies + declarationContext
        // The package line is added only when RefactoringUtils finds a package.
        val packageText = RefactoringUtils.getPackage(element)?.fullPackageName()?.let { "package $it\n\n" } ?: ""
        // The lambda receives the indent chosen by MemberContextCollector and indents every joined
        // line with it.
        val contextWithParents =
            MemberContextCollector.createContextWithParentMembers(element) { indent -> codeLines.joinToString("\n").prependIndent(indent) }
        return packageText + contextWithParents
    }

    private fun findUsedVariablesAndParams(scope: ScExpression): Pair<List<ScValueOrVariable>, List<ScParameter>> {
        // Collects references at every nesting depth inside the initializer.
        val refs = PsiTreeUtil.findChildrenOfType(scope, ScReferenceExpression::class.java)
        // Only elements declared outside the scope are of interest
        val referencedElements = refs.mapNotNull { ref ->
            ref.resolve()?.navigationElement?.takeIf { !scope.isAncestor(it) }
        }
        // A binding pattern maps to its enclosing definition and a field id to its enclosing
        // declaration; any other target, such as a method, yields nothing here.
        val variables: List<ScValueOrVariable> = referencedElements.mapNotNull { refElement ->
            when (refElement) {
                is ScBindingPattern -> PsiTreeUtil.getParentOfType(refElement, ScValueOrVariableDefinition::class.java)
                is ScFieldId -> PsiTreeUtil.getParentOfType(refElement, ScValueOrVariableDeclaration::class.java)
                else -> null
            }
        }
        val params = referencedElements.filterIsInstance<ScParameter>()
        // Each dependency is declared once, however often the initializer refers to it.
        return variables.distinct() to params.distinct()
    }

    private fun createContextForVariableDeclaration(variable: ScValueOrVariable, newName: String? = null): String? {
        val variableCopy: ScValueOrVariable = variable.copy() as ScValueOrVariable
        if (newName != null) {
            // Only the first declared element is renamed, so in `val (a, b) = p` only `a` changes.
            variableCopy.declaredElements().headOption().orNull()?.let { it.name = newName } ?: return null
        }
        return variableCopy.textWithTrimmedIndent()
    }

    private fun createContextForParamDeclaration(param: ScParameter, newName: String? = null): String {
        val paramCopy = param.copy() as ScParameter
        if (newName != null) {
            paramCopy.name = newName
        }
        val result = paramCopy.textWithTrimmedIndent()
        // A plain parameter is shown as a variable, so `x: Int = 1` becomes `var x: Int = 1`.
        return if (param.isVal || param.isVar) result else "var $result"
    }

    /**
     * A declaration without a definition has no initializer, so no dependencies are collected for
     * it.
     */
    private fun initializer(variable: ScValueOrVariable): ScExpression? = when (variable) {
        is ScValueOrVariableDefinition -> variable.expr().orNull()
        else -> null
    }

    // Keeps the first line as is and trims the common indent of the remaining text
    private fun PsiElement.textWithTrimmedIndent(): String {
        // With limit 2, text such as "val x =\n    f(\n      1)" splits once, giving "val x =" and
        // the rest, which trims to "f(\n  1)".
        val codeLines = text.split("\r\n", "\n", "\r", limit = 2)
        return if (codeLines.size > 1) codeLines[0] + System.lineSeparator() + codeLines[1].trimIndent() else text
    }
}

/*
 * Builds a prompt snippet for renaming a Scala val, var or parameter. The declaration is copied,
 * renamed to the proposed name, and placed after the declarations of the outside variables and
 * parameters its initializer or default value refers to. contextWithParentMembers then wraps these
 * lines in the headers of the enclosing members, after the package text.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.buildStringPrivacySafe
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.joinToString
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.NL
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.isAncestor
import org.jetbrains.plugins.scala.kotlin.util.orNull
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
  fun createContextPrompt(variable: ScValueOrVariable, newName: String): PSString {
    val initializer = initializer(variable)
    // Null means the copy declares no element to rename; it becomes an empty line instead.
    val declarationContext = createContextForVariableDeclaration(variable, newName).orEmpty()

    return createContextPrompt(variable, initializer, declarationContext)
  }

  fun createContextPrompt(param: ScParameter, newName: String): PSString {
    // A parameter's default value plays the role of the initializer when looking for dependencies.
    val initializer = param.defaultExpression.orNull()
    val declarationContext = createContextForParamDeclaration(param, newName)

    return createContextPrompt(param, initializer, declarationContext)
  }

  private fun createContextPrompt(element: ScalaPsiElement, initializer: ScExpression?, declarationContext: PSString): PSString {
    val declarationsForDependencies =
      if (initializer == null) {
        emptyList()
      }
      else {
        val (variablesInsideInitializer, paramsInsideInitializer) = findUsedVariablesAndParams(initializer)
        // The method references pass no new name, so dependencies keep their real names.
        val declarations = variablesInsideInitializer.mapNotNull(ScalaVariableContextCollector::createContextForVariableDeclaration) +
                            paramsInsideInitializer.map(::createContextForParamDeclaration)
        declarations.filter { it.isNotBlank() }
      }


    // The renamed declaration goes last, below the declarations it depends on.
    val codeLines = declarationsForDependencies + declarationContext
    return packageText(element) +
           element.contextWithParentMembers { indent ->
             codeLines.joinToString("\n".privacyConst).prependIndent(indent)
           }
  }

  private fun findUsedVariablesAndParams(scope: ScExpression): Pair<List<ScValueOrVariable>, List<ScParameter>> {
    // References that resolve inside the initializer itself, such as lambda parameters or locals
    // of a block, are dropped, because they are declared in the shown text anyway.
    val referencedElements = PsiTreeUtil.findChildrenOfType(scope, ScReferenceExpression::class.java)
      .mapNotNull { it.resolve()?.navigationElement }
      .filterNot { scope.isAncestor(it) }
    // A binding pattern leads to its val/var definition and a field id to an abstract declaration.
    // Any other target, such as a method, is not a variable.
    val variables = referencedElements.mapNotNull {
      when (it) {
        is ScBindingPattern -> PsiTreeUtil.getParentOfType(it, ScValueOrVariableDefinition::class.java)
        is ScFieldId -> PsiTreeUtil.getParentOfType(it, ScValueOrVariableDeclaration::class.java)
        else -> null
      }
    }
    val params = referencedElements.filterIsInstance<ScParameter>()
    // Each dependency is declared once, however often the initializer refers to it.
    return variables.distinct() to params.distinct()
  }

  private fun createContextForVariableDeclaration(variable: ScValueOrVariable, newName: String? = null): PSString? {
    // The copy takes the new name, so the file being edited keeps the old one.
    val variableCopy = variable.copy() as ScValueOrVariable
    if (newName != null) {
      // Only the first declared name is renamed, so in a pattern definition like `val (a, b) =
      // ...` only `a` changes.
      val definition = variableCopy.declaredElements().headOption().orNull()
                       ?: return null
      definition.setName(newName)
    }
    return variableCopy.textWithTrimmedIndent()
  }

  private fun createContextForParamDeclaration(param: ScParameter, newName: String? = null): PSString {
    val paramCopy = param.copy() as ScParameter
    if (newName != null) {
      paramCopy.setName(newName)
    }
    return paramCopy.textWithTrimmedIndent().let {
      // A plain parameter such as `x: Int = 1` becomes `var x: Int = 1` so it reads as a
      // declaration; class parameters already start with val or var.
      if (param.isVal || param.isVar) it else "var %s".privacyConst.format(it)
    }
  }

  private fun initializer(variable: ScValueOrVariable): ScExpression? {
    return (variable as? ScValueOrVariableDefinition)?.expr()?.orNull()
  }

  private fun PsiElement.textWithTrimmedIndent(): PSString {
    val text = privacySafe.text
    // The text is split only at the first line break. The first line starts at the element itself
    // and has no leading indent.
    val lines = text.split("\r\n", "\n", "\r", limit = 2)
    return if (lines.size > 1) buildStringPrivacySafe {
      append(lines[0])
      append(NL)
      // Strips the indent the remaining lines share: "val x =\n    foo(\n      1)" becomes "val x
      // =\nfoo(\n  1)".
      append(lines[1].trimIndent())
    }
    else text
  }
}

package com.intellij.cce.scala.chat

import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiNamedElement
import org.jetbrains.plugins.scala.extensions.implementation.iterator.DepthFirstIterator
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.kotlin.util.orNull
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScSuperReference
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScDeclaredElementsHolder
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

const val SCALA_FEATURES_BITS_PROPERTY = "scala_features_bits"


internal fun ScalaFile.findMethodsByName(name: String): List<ScFunctionDefinition> {
  return depthFirst()
    .filterIsInstance<ScFunctionDefinition>()
    .filter { it.name() == name }
    .toList()
}

/**
 * Extracts a list of Scala API methods called within the given [fn].
 *
 * Methods named `apply` are skipped.
 *
 * @param fn the ScFunctionDefinition to extract Scala API methods from
 * @return a list of Scala API method definitions
 */
fun extractCalledApiMethods(fn: ScFunctionDefinition): List<ScFunctionDefinition> {
  val body = fn.body().orNull() as? ScExpression ?: return emptyList()

  // 1. collect all reference expressions in the method body,
  //      skipping those nested in another reference and those qualified by `super`
  // 2. resolve each of those reference expressions via `bind()`
  // 3. keep only resolved function definitions that are not `apply`
  return body.depthFirst()
    .filterIsInstance<ScReferenceExpression>()
    .filterNot { ref ->
      ref.parent is ScReference
      || ref.smartQualifier().exists { it is ScSuperReference }
    }
    .mapNotNull { ref ->
      ref.bind().orNull()?.element()
    }
    .filterIsInstance<ScFunctionDefinition>()
    .filterNot { it.name() == ScFunction.`CommonNames$`.`MODULE$`.Apply() }
    .toList()
}

/**
 * Get only internal API methods called directly from this API method
 *
 * This method does not go deeper to see what internal API methods are called by the called API methods.
 */
fun extractCalledInternalApiMethods(fn: ScFunctionDefinition): List<ScFunctionDefinition> {
  return extractCalledApiMethods(fn)
    .filter { method -> isInternalApiMethod(method) }
}


private fun isInternalApiMethod(method: ScFunctionDefinition): Boolean {
  val project = method.project
  val containingFile = method.containingFile ?: return false
  val virtualFile = containingFile.virtualFile ?: return false
  return ProjectFileIndex.getInstance(project).isInContent(virtualFile)
}

/**
 * DFS (depth first search) iterator on some PsiElement (could be a class, a function, a file, etc.)
 */
private fun PsiElement.depthFirst(): Sequence<PsiElement> {
  return DepthFirstIterator(this) { true }.asJava().asSequence()
}

/**
 * For classes: qualified name
 * For other members: qualified name of the containing class (or the top level qualifier) followed by the member name
 */
internal fun PsiMember.qualifiedName(): String? {
  val member = this
  return when {
    member is ScTemplateDefinition -> member.qualifiedName()
    member is PsiClass -> member.qualifiedName
    else -> {
      val containingClass = when (member) {
        is ScMember -> member.containingClass()
        is ScBindingPattern -> member.containingClass()
        else -> member.containingClass
      }
      val containingClassFqn = containingClass?.let { clazz ->
        when {
          clazz is ScTemplateDefinition -> clazz.qualifiedName()
          else -> clazz.qualifiedName
        }
      }

      val qualifiedName = containingClassFqn ?: (member as? ScMember)?.topLevelQualifier().orNull()
      qualifiedName?.let { containerFqn ->
        val name = when {
          member is ScDeclaredElementsHolder -> member.declaredNames().asJava().firstOrNull()
          member is ScNamedElement -> member.name()
          member is PsiNamedElement -> member.name
          else -> null
        }
        if (name != null) "$containerFqn.$name" else null
      }
    }
  }
}

/*
 * Turns a Scala file into a FileContext. Files that are not ScalaFile, or that have no backing
 * virtual file, give null. Otherwise it gathers the privacy-wrapped name and path, an optional
 * package line, the import expressions, the type definitions and the top-level methods. The
 * private methods() helper flattens extension blocks, so each extension method is listed beside
 * the plain functions.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.context.FileContext
import com.intellij.ml.llm.context.filebuilder.FileContextBuilder
import com.intellij.ml.llm.privacy.toPSString
import com.intellij.ml.llm.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.scala.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.scala.privacy.extensions.getPrivacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

class ScalaFileContextBuilder : FileContextBuilder {
  override fun getFileContext(psiFile: PsiFile): FileContext? {
    if (psiFile !is ScalaFile) return null
    val file = psiFile.virtualFile ?: return null

    val scalaName = psiFile.getPrivacySafeScala().scName.toPSString()
    val path = file.getPrivacySafe().path
    // This is null when the file has no package; otherwise the name is formatted into the "package
    // %s" privacy-constant template.
    val packageName = psiFile.getPrivacySafe().packageName?.let { "package %s".getPrivacyConst().format(it) }

    // One import statement can hold several expressions, so all of them are flattened into a
    // single list.
    val imports = psiFile.importStatements.asJava().flatMap { it.importExprs().asJava() }
    val classes = psiFile.typeDefinitions().asJava()
    val methods = psiFile.methods()

    return FileContext(psiFile, scalaName, path, packageName, imports, classes, methods)
  }
}

/**
 * Members that are neither functions nor extensions contribute an empty list and so drop out of
 * the result.
 */
private fun ScalaFile.methods(): List<PsiElement> = members().asJava().flatMap {
  when (it) {
    is ScFunction -> listOf(it)
    is ScExtension -> it.extensionMethods().asJava()
    else -> listOf()
  }
}

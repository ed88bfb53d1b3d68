/*
 * Produces the package clause that prefixes each prompt, such as package a.b followed by a blank
 * line, or an empty string when no package or package name is found.
 */
@file:JvmName("ScalaNamedMemberContextCollectorKt")

package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.scala.privacy.extensions.getPrivacySafe
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

fun packageText(element: ScalaPsiElement): PSString = RefactoringUtils.getPackage(element)
    ?.getPrivacySafe()
    ?.fullPackageName
    ?.let({ getPrivacyConst("package %s\n\n").format(it) })
    .orEmpty()

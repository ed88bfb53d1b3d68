/*
 * Extension functions that wrap Scala plugin objects, BSP project data and named PSI elements in
 * their matching privacy wrappers. Each call builds a new wrapper around the receiver, and nothing
 * is cached. Callers then read PSString values from that wrapper instead of from the raw object.
 * The JvmName annotation sets the Java-facing class to ExtensionsKt, so Java code calls these
 * functions as static methods of that class.
 */
@file:JvmName("ExtensionsKt")

package com.intellij.ml.llm.scala.privacy.extensions

import com.intellij.ml.llm.scala.privacy.extensions.psi.ScFunctionPrivacyWrapper
import com.intellij.ml.llm.scala.privacy.extensions.psi.ScNamedElementPrivacyWrapper
import com.intellij.ml.llm.scala.privacy.extensions.psi.ScPackagingPrivacyWrapper
import com.intellij.ml.llm.scala.privacy.extensions.psi.ScalaFilePrivacyWrapper
import com.intellij.psi.PsiNamedElement
import org.jetbrains.bsp.data.BspProjectData
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.project.ScalaLanguageLevel
import org.jetbrains.plugins.scala.project.Version

fun ScalaLanguageLevel.getPrivacySafe(): ScalaLanguageLevelPrivacyWrapper {
  return ScalaLanguageLevelPrivacyWrapper(this)
}

fun Version.getPrivacySafe(): ScalaVersionPrivacyWrapper {
  return ScalaVersionPrivacyWrapper(this)
}

fun ScalaFile.getPrivacySafe(): ScalaFilePrivacyWrapper {
  return ScalaFilePrivacyWrapper(this)
}

fun ScPackaging.getPrivacySafe(): ScPackagingPrivacyWrapper {
  return ScPackagingPrivacyWrapper(this)
}

fun ScFunction.getPrivacySafe(): ScFunctionPrivacyWrapper {
  return ScFunctionPrivacyWrapper(this)
}

fun BspProjectData.getPrivacySafe(): BspProjectDataPrivacyWrapper {
  return BspProjectDataPrivacyWrapper(this)
}

/**
 * Takes any PsiNamedElement, not only Scala ones, and wraps it in the Scala named-element wrapper.
 */
fun PsiNamedElement.getPrivacySafeScala(): ScNamedElementPrivacyWrapper = ScNamedElementPrivacyWrapper(this)

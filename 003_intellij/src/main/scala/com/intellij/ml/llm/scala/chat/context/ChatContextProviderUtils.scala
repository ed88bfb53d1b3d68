/*
 * Reports facts about a project's or file's Scala setup: the language level, the external build
 * system id, BSP data and the sbt version. Each Option is turned into null for callers that expect
 * nullable values.
 */
package com.intellij.ml.llm.scala.chat.context

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.Nullable
import org.jetbrains.bsp.data.BspProjectData
import org.jetbrains.bsp.project.BspExternalSystemUtil
import org.jetbrains.plugins.scala.project.{ScalaLanguageLevel, Version, _}
import org.jetbrains.plugins.scala.ScalaVersion

object ChatContextProviderUtils {
  @Nullable
  def scalaVersion(project: Project): ScalaLanguageLevel =
    // Takes the highest minor version across all Scala modules by sorting in reverse order. For
    // example, modules on 2.13 and 3.3 give the 3.3 level. The result is null when no module
    // reports a version.
    project.modulesWithScala.flatMap(_.scalaMinorVersion).sorted(Ordering[ScalaVersion].reverse).headOption.map(_.languageLevel).orNull

  /**
   * Unlike the project overload, this one never gives null and falls back to a default level.
   */
  def scalaVersion(file: PsiFile): ScalaLanguageLevel = file.scalaLanguageLevelOrDefault

  def hasScalaModule(project: Project): Boolean = project.hasScala

  @Nullable
  def externalSystemId(project: Project): String = project.anyScalaModule.flatMap(_.externalSystemId).orNull

  @Nullable def bspProjectData(project: Project): BspProjectData = BspExternalSystemUtil.getBspProjectData(project).orNull

  @Nullable
  def sbtVersion(project: Project): Version = project.anyScalaModule.flatMap(_.sbtVersion).orNull
}

/*
 * Deprecated project template that offers a Play framework project with a localized name,
 * description and icon, and builds it through an sbt project builder using the default selections.
 */
package com.intellij.scala.play.projectTemplate

import javax.swing.Icon

import com.intellij.ide.util.projectWizard.ModuleBuilder
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.platform.ProjectTemplate
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder

@Deprecated
final class Play2ProjectTemplate extends ProjectTemplate {
  override def getName(): String = Play2Bundle.message("play.framework.name")

  override def getDescription(): String = Play2Bundle.message("play2.project.template.description")

  /**
   * Returning null reports no validation problem, so the settings are always accepted.
   */
  override def validateSettings(): ValidationInfo = null

  override def createModuleBuilder(): ModuleBuilder = new Play2SbtProjectBuilder(Play2SbtProjectBuilder.Selections.default)

  override def getIcon(): Icon = Play2Icons.PLAY2_ICON
}

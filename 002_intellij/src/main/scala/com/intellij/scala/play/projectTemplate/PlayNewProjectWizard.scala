/*
 * Describes the Play entry in the new-project wizard: a localized name, description and icon, no
 * group, and an id taken from the runtime class name. Its step chain runs from the root step to
 * the base step, then the Git step, then the Play step, and each step is built from the previous
 * one.
 */
package com.intellij.scala.play.projectTemplate

import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.ide.wizard._
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons.PLAY2_ICON
import org.jetbrains.plugins.scala.util.ui.KotlinDslWrappers._

import javax.swing.Icon

class PlayNewProjectWizard extends GeneratorNewProjectWizard {
  override def getName(): String = Play2Bundle.message("play.2")

  override def getDescription(): String = Play2Bundle.message("play2.project.template.description")

  override def getGroupName(): String = null

  override def getIcon(): Icon = PLAY2_ICON

  override def getId(): String = getClass.getName

  override def createStep(wizardContext: WizardContext): NewProjectWizardStep = {
    new RootNewProjectWizardStep(wizardContext)
      .nextStep(new NewProjectWizardBaseStep(_))
      .nextStep(new GitNewProjectWizardStep(_))
      .nextStep(new PlayNewProjectWizardStep(_))
  }
}

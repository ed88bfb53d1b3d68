// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.project.template.ScalaSettingsStepBase): the old wizard's settings page with a JDK chooser.
package org.jetbrains.sbt.project.template

import com.intellij.ide.util.projectWizard.{ModuleBuilder, ModuleWizardStep, SettingsStep}
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ui.configuration.JdkComboBox

abstract class ScalaSettingsStepBase(settingsStep: SettingsStep, builder: ModuleBuilder) extends ModuleWizardStep {
  protected val myJdkComboBox: JdkComboBox = new JdkComboBox

  def onSdkSelected(sdk: Sdk): Unit
}

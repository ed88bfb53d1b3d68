/*
 * Wraps the Play new-project wizard as a module builder with a fixed weight of 1700.
 */
package com.intellij.scala.play.projectTemplate

import com.intellij.ide.wizard.GeneratorNewProjectWizardBuilderAdapter

class PlayModuleBuilder extends GeneratorNewProjectWizardBuilderAdapter(new PlayNewProjectWizard) {
  override def getWeight(): Int = 1700
}

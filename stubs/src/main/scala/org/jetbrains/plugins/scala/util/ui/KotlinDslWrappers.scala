// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.ui.KotlinDslWrappers): building a chain of new-project steps.
package org.jetbrains.plugins.scala.util.ui

import com.intellij.ide.wizard.{NewProjectWizardChainStep, NewProjectWizardStep}

object KotlinDslWrappers {
  implicit class NewProjectWizardStepOps[S <: NewProjectWizardStep](private val step: S) extends AnyVal {
    def nextStep[NS <: NewProjectWizardStep](create: S => NS): NewProjectWizardChainStep[NS] =
      NewProjectWizardChainStep.start(step).nextStep[NS](s => create(s))
  }
}

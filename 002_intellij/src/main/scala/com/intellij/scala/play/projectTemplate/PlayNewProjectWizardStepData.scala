/*
 * Lets tests set the Play wizard's language and its Scala, sbt and Play versions. They do this
 * through a trait whose instance is stored as user data on a wizard step's data, under a key named
 * after the trait.
 */
package com.intellij.scala.play.projectTemplate

import com.intellij.ide.wizard.NewProjectWizardStep
import com.intellij.openapi.util.Key
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder.{Play2PrimaryLanguage, PlayVersion}
import org.jetbrains.annotations.{Nullable, TestOnly}
import org.jetbrains.plugins.scala.ScalaVersion
import org.jetbrains.sbt.SbtVersion

trait PlayNewProjectWizardStepData {
  @TestOnly private[projectTemplate] def setLanguage(language: Play2PrimaryLanguage): Unit
  @TestOnly private[projectTemplate] def setScalaVersion(version: ScalaVersion): Unit
  @TestOnly private[projectTemplate] def setSbtVersion(version: SbtVersion): Unit
  @TestOnly private[projectTemplate] def setPlayVersion(version: PlayVersion): Unit
}

object PlayNewProjectWizardStepData {
  val KEY: Key[PlayNewProjectWizardStepData] = Key.create(classOf[PlayNewProjectWizardStepData].getName)

  /**
   * Returns null when nothing has been stored under the key on this step's data.
   */
  @Nullable def playData(step: NewProjectWizardStep): PlayNewProjectWizardStepData =
    step.getData.getUserData(KEY)
}

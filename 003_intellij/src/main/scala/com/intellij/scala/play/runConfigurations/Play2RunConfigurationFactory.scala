/*
 * A factory with the fixed id "Play 2 App", whose template for each project is a new
 * Play2RunConfiguration bound to this factory.
 */
package com.intellij.scala.play.runConfigurations

import com.intellij.execution.configurations._
import com.intellij.openapi.project.Project

class Play2RunConfigurationFactory (val tpe: ConfigurationType)
  extends ConfigurationFactory(tpe) {

  override def getId(): String = "Play 2 App"

  override def createTemplateConfiguration(project: Project): RunConfiguration = new Play2RunConfiguration(project, this)
}

/*
 * Registers the Play 2 run configuration type. Its name, description and icon come from the Play 2
 * bundle and icons, and it offers a single factory.
 */
package com.intellij.scala.play.runConfigurations

import javax.swing._

import com.intellij.execution.configurations._
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons

class Play2RunConfigurationType extends ConfigurationType {
  /**
   * Created once with this type as its owner; getConfigurationFactories returns this same array on
   * every call.
   */
  private[this] val MY_CONFIGURATION_FACTORY = Array[ConfigurationFactory](new Play2RunConfigurationFactory(this))

  override def getDisplayName(): String = Play2Bundle.message("play.2.app")

  override def getConfigurationTypeDescription(): String = Play2Bundle.message("play.2.framework.run.configurations")

  override def getIcon(): Icon = Play2Icons.PLAY2_ICON

  override def getId(): String = "Play2FrameworkRunConfigurations"

  override def getConfigurationFactories(): Array[ConfigurationFactory] = MY_CONFIGURATION_FACTORY

}

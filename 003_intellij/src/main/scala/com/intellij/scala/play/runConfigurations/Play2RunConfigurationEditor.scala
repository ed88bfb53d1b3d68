/*
 * Binds a Play 2 run configuration to its settings form. resetEditorFrom fills the form from a
 * configuration, applyEditorTo copies each form value back, and the form's main panel serves as
 * the editor component.
 */
package com.intellij.scala.play.runConfigurations

import javax.swing._

import com.intellij.openapi.options._

class Play2RunConfigurationEditor(conf: Play2RunConfiguration) extends SettingsEditor[Play2RunConfiguration] {
  private[this] val form = new Play2RunSettings(conf)

  override def resetEditorFrom(conf: Play2RunConfiguration): Unit = {
    form.applySettings(conf)
  }

  override def applyEditorTo(conf: Play2RunConfiguration): Unit = {
    conf.setPlay2JpdaPort(form.getJpdaPort)
    // Splits on each single space, so "-Xmx1g  -Dx" yields an empty element between the two
    // options.
    conf.setPlay2JvmOptions(form.getJvmOptions.split(" "))
    conf.setPlay2NeedOpenInBrowser(form.needOpenInBrowser)
    conf.setPlay2OpenUrl(form.getUrlToOpen)
    conf.setPlay2EnvVariables(form.getEnvVariables)
    conf.envFilePaths = form.getEnvFilePaths
    conf.setPlay2IsNonDefaultInstallDirUsed(form.isNonDefaultInstallDirUsed)
    conf.setPlay2NonDefaultInstallDir(form.getNonDefaultInstallDir)
    conf.setPlay2isAutoReloadEnabled(form.isAutoReloadEnabled)
    conf.setModule(form.getConfigurationModule)
  }

  override def createEditor(): JComponent = {
    form.getMainPanel
  }

}

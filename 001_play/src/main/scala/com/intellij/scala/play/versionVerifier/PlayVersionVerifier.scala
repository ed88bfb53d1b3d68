/*
 * Declares the Scala plugin version bounds, since 0.11.51 and until 0.50.9999.
 */
package com.intellij.scala.play.versionVerifier

import org.jetbrains.plugins.scala.config.ScalaPluginVersionVerifier

class PlayVersionVerifier extends ScalaPluginVersionVerifier {

  def getSinceVersion: String = "0.11.51"
  def getUntilVersion: String = "0.50.9999"
}

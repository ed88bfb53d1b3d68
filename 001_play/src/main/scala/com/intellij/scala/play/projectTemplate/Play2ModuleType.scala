/*
 * Declares the Play 2 module type, whose builder is created for Scala, and keeps one shared
 * instance of it in the companion object.
 */
package com.intellij.scala.play.projectTemplate

import javax.swing._

import com.intellij.openapi.module.ModuleType
import com.intellij.scala.play.icons.Play2Icons

class Play2ModuleType extends ModuleType[Play2ModuleBuilder]("Play2ModuleType") {
  def createModuleBuilder(): Play2ModuleBuilder = {
    return new Play2ModuleBuilder("Scala")
  }

  def getName(): String = {
    return "Play2 Module Builder"
  }

  def getDescription(): String = {
    return "Play2 Module Builder"
  }

  def getBigIcon(): Icon = {
    return Play2Icons.get("play2_new")
  }

  /**
   * The node icon is the same image as the big icon, whether the node is opened or not.
   */
  def getNodeIcon(isOpened: Boolean): Icon = {
    return Play2Icons.get("play2_new")
  }
}

object Play2ModuleType {
  val instance = new Play2ModuleType
}

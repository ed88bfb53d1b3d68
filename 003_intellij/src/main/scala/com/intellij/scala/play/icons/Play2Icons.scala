/*
 * Shared Swing icons for the Play 2 support. Three are loaded once from bundled resources relative
 * to this object's class, and two reuse existing platform icons.
 */
package com.intellij.scala.play.icons

import com.intellij.icons.AllIcons
import com.intellij.java.ultimate.icons.JavaUltimateIcons
import com.intellij.openapi.util.IconLoader

import javax.swing.Icon

object Play2Icons {
  val PLAY2_ICON: Icon = IconLoader.getIcon("com/intellij/scala/play/icons/play2.svg", getClass)
  val PLAY2_LINE_MARKER_ICON: Icon = IconLoader.getIcon("com/intellij/scala/play/icons/play2@14x14.svg", getClass)
  val TEMPLATE_ICON: Icon = IconLoader.getIcon("com/intellij/scala/play/icons/scala_html.png", getClass)
  val WEB_ICON: Icon = AllIcons.General.Web
  val WEB_SOME_ICON: Icon = JavaUltimateIcons.Web.WebModule
}

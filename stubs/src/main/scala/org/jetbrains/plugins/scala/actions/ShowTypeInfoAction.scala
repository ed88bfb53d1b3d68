// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.actions.ShowTypeInfoAction): shows the type of the expression at the caret.
package org.jetbrains.plugins.scala.actions

import com.intellij.openapi.actionSystem.{AnAction, AnActionEvent}

class ShowTypeInfoAction extends AnAction {
  override def actionPerformed(e: AnActionEvent): Unit = ()
}

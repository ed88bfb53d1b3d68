/*
 * Type-info action whose update leaves enabling to enableInPlay2Template, passing None and a
 * predicate that always returns false; updates run on the background thread.
 */
package com.intellij.scala.play.language.actions

import com.intellij.openapi.actionSystem.{ActionUpdateThread, AnActionEvent}
import com.intellij.scala.play.util.Play2ActionUtil.enableInPlay2Template
import org.jetbrains.plugins.scala.actions.ShowTypeInfoAction

class ShowTypeInfoInTemplateStub extends ShowTypeInfoAction() {
  override def update(e: AnActionEvent): Unit = {
    enableInPlay2Template(e, None, _ => false)
  }

  override def getActionUpdateThread: ActionUpdateThread = ActionUpdateThread.BGT
}

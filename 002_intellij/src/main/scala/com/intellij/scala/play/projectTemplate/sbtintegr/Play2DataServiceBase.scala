/*
 * Mixin for project data services that runs an action as a disposal-aware project change, either
 * right away when sync is set or deferred until the IDE leaves dumb mode. The public method picks
 * the timing, and the private helper does the wrapping for both paths.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.openapi.externalSystem.service.project.manage.ProjectDataService
import com.intellij.openapi.externalSystem.util.{DisposeAwareProjectChange, ExternalSystemApiUtil}
import com.intellij.openapi.project.{DumbService, Project}

trait Play2DataServiceBase {
  this: ProjectDataService[_, _] =>

  /**
    * runs the action as a project change action, immediately if sync, otherwise later in smart mode
    */
  def executeMyChangeAction(project: Project, sync: Boolean)(action: => Unit): Unit = {
    if (sync) {
      executeAction(project, sync, action)
    } else {
      // The by-name action is only forwarded here, so it is evaluated when the deferred call
      // finally runs, not now.
      DumbService.getInstance(project).smartInvokeLater(() => executeAction(project, sync, action))
    }
  }

  private def executeAction(project: Project, sync: Boolean, action: => Unit): Unit = {
    ExternalSystemApiUtil.executeProjectChangeAction(sync, new DisposeAwareProjectChange(project) {
      override def execute(): Unit = action
    })
  }
}

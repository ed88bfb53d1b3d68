/*
 * Runs a project-changing action through the external-system change helper, either at once or
 * deferred until the IDE is in smart mode; the self-type limits mixing in to project data
 * services.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.openapi.externalSystem.service.project.manage.ProjectDataService
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.project.{DumbService, Project}

trait Play2DataServiceBase {
  this: ProjectDataService[_, _] =>

  def executeMyChangeAction(project: Project, sync: Boolean)(action: => Unit): Unit = {
    if (sync) {
      // When sync is true the action runs straight away, with no wait for indexing to finish.
      executeAction(project, sync, action)
    } else {
      DumbService.getInstance(project).smartInvokeLater(() => executeAction(project, sync, action))
    }
  }

  private def executeAction(project: Project, sync: Boolean, action: => Unit): Unit = {
    ExternalSystemApiUtil.executeProjectChangeAction(sync, project, () => action)
  }
}

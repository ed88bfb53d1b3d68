// Stand-in for the host's sbt support API (org.jetbrains.sbt.project.SbtProjectSystem): the id of sbt as a build system.
package org.jetbrains.sbt.project

import com.intellij.openapi.externalSystem.model.ProjectSystemId

object SbtProjectSystem {
  val Id = new ProjectSystemId("SBT")
}

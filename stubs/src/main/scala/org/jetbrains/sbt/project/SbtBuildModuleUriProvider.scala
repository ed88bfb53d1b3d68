// Stand-in for the host's sbt support API (org.jetbrains.sbt.project.SbtBuildModuleUriProvider): the folder of the sbt build a module was imported from.
package org.jetbrains.sbt.project

import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.module.Module

import java.io.File

object SbtBuildModuleUriProvider {
  def getBuildModuleBaseDirectory(module: Module): Option[File] =
    if (ExternalSystemApiUtil.isExternalSystemAwareModule(SbtProjectSystem.Id, module))
      Option(ExternalSystemApiUtil.getExternalProjectPath(module)).map(new File(_))
    else None
}

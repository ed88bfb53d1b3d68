/*
 * During external-system import, scans incoming library nodes for Play framework artifacts and
 * records the binary path of the first match as the project's Play distribution path, keyed by
 * project name. It only reads the imported data: no IDE library models are created or changed.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import java.{util => ju}

import com.intellij.openapi.externalSystem.model.project._
import com.intellij.openapi.externalSystem.model.{DataNode, Key, ProjectKeys}
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library
import com.intellij.scala.play.util.{Play2SbtStructureSettings, Play2Util}

import scala.jdk.CollectionConverters._

class Play2RepositoryDataService extends AbstractProjectDataService[LibraryData, Library] {
  override def getTargetDataKey: Key[LibraryData] = ProjectKeys.LIBRARY

  override def importData(toImport: ju.Collection[_ <: DataNode[LibraryData]],
                          projectData: ProjectData,
                          project: Project,
                          modelsProvider: IdeModifiableModelsProvider): Unit = {
    // Keeps libraries whose external name starts with the organization name plus ":play_", such as
    // a "play_2.13" artifact, then gathers all their binary paths in import order.
    val allSuitablePaths = toImport.asScala.filter(_.getData.getExternalName.startsWith(s"${Play2Util.organizationName}:play_"))
      .flatMap(a => a.getData.getPaths(LibraryPathType.BINARY).asScala)
    // With no Play library present, the stored path is left as it was.
    if (allSuitablePaths.nonEmpty) {
      Play2SbtStructureSettings.getInstance(project).setPlayDistrPath(project.getName, allSuitablePaths.head)
    }
  }

}

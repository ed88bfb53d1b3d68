/*
 * Import step that reads the library nodes of an external-system project import and remembers
 * where a Play library's binaries are. It keeps nodes whose external name starts with the Play
 * organization name followed by ":play_". It gathers their binary paths and stores the first one
 * as the Play distribution path, keyed by the project's name. It adds no libraries to the project
 * model.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import java.{util => ju}

import com.intellij.openapi.externalSystem.model.project.{LibraryData, LibraryPathType, ProjectData}
import com.intellij.openapi.externalSystem.model.{DataNode, Key, ProjectKeys}
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library
import com.intellij.scala.play.util.{Play2SbtStructureSettings, Play2Util}

import scala.jdk.CollectionConverters._

class Play2RepositoryDataService extends AbstractProjectDataService[LibraryData, Library] {
  override def getTargetDataKey(): Key[LibraryData] = ProjectKeys.LIBRARY

  override def importData(toImport: ju.Collection[_ <: DataNode[LibraryData]],
                          projectData: ProjectData,
                          project: Project,
                          modelsProvider: IdeModifiableModelsProvider): Unit = {
    val allSuitablePaths = toImport.asScala
      .filter(node =>
        node.getData.getExternalName.startsWith(s"${Play2Util.organizationName}:play_")
      )
      .flatMap(
        _.getData.getPaths(LibraryPathType.BINARY).asScala
      )

    if (allSuitablePaths.nonEmpty) {
      // When several libraries match, only the head of the flattened path sequence is stored. With
      // no match, the existing setting is left untouched.
      Play2SbtStructureSettings.getInstance(project).setPlayDistrPath(project.getName)(allSuitablePaths.head)
    }
  }
}

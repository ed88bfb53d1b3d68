/*
 * Turns sbt-generated source and test roots under target/scala-* into excluded folders for modules
 * that use Play, when the project's Play 2 setting for excluding the sbt target is on. importData
 * gathers the canonical paths of every SOURCE and TEST root of the imported content roots. It then
 * walks the content entries of each Play module. Any source folder whose path is in that set and
 * lies in a generated directory is swapped for an exclude folder. Afterwards, a
 * Scala-version-suffixed exclude folder also gets its 2.10/2.11 twin excluded.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import java.util

import com.intellij.openapi.externalSystem.model.project.{ContentRootData, ExternalSystemSourceType, ProjectData}
import com.intellij.openapi.externalSystem.model.{DataNode, Key, ProjectKeys}
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService
import com.intellij.openapi.externalSystem.util.{ExternalSystemApiUtil => Ex, Order}
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.{ContentEntry, ModifiableRootModel, SourceFolder}
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.scala.play.settings.Play2ProjectSettings

@Order(Int.MinValue + 40)
final class Play2RootsExcluderDataService extends AbstractProjectDataService[ContentRootData, ContentEntry] with Play2DataServiceBase {
  override def getTargetDataKey(): Key[ContentRootData] = ProjectKeys.CONTENT_ROOT

  override def importData(toImport: util.Collection[_ <: DataNode[ContentRootData]], projectData: ProjectData,
                          project: Project, modelsProvider: IdeModifiableModelsProvider): Unit = {
    val excludeSbtTargetSetting = Option(Play2ProjectSettings.getInstance(project)).map(_.EXCLUDE_SBT_TARGET)
    // Work is skipped both when the settings object is null and when the flag is false.
    if (!excludeSbtTargetSetting.contains(true)) return
    
    // The paths are canonical strings, so processSourceFolder can test membership by plain string
    // equality.
    val sourceRootPaths = collectSourceRoots(toImport)
    val modules =  modelsProvider.getModules
    val modulesWithPlay = modules.filter(Play2SbtIntUtil.isPlayImport)

    modulesWithPlay foreach {
      module =>
        processPlayModule(modelsProvider.getModifiableRootModel(module), sourceRootPaths)
    }
  }
  
  private def collectSourceRoots(nodes: util.Collection[_ <: DataNode[ContentRootData]]): util.HashSet[String] = {
    val paths = new util.HashSet[String]()

    nodes.forEach(node => {
      val data = node.getData

      paths.addAll(getRootsCanonicalPaths(data, ExternalSystemSourceType.SOURCE))
      paths.addAll(getRootsCanonicalPaths(data, ExternalSystemSourceType.TEST))
    })
    
    paths
  }

  private def getRootsCanonicalPaths(data: ContentRootData, typ: ExternalSystemSourceType): util.List[_ <: String] =
    // Canonicalising makes these strings comparable with the local file system paths computed for
    // existing source folders.
    data.getPaths(typ).stream().map[String](_.getPath).map[String](Ex.toCanonicalPath).toList
  
  private def processPlayModule(moduleModel: ModifiableRootModel, sourceRootPaths: util.HashSet[String]): Boolean = {
    val contentEntries = moduleModel.getContentEntries
    
    contentEntries foreach {
      entry =>
        val sourceFolders = entry.getSourceFolders
        
        sourceFolders foreach {
          sourceFolder => processSourceFolder(sourceRootPaths, entry, sourceFolder)
        }
    }
    
    // Exclude folders are read after the source loop, so the ones just added by
    // makeSourceFolderAnExcludedFolder are included.
    val excludeFolders = contentEntries flatMap {
      _.getExcludeFolders  
    }
    
    // Excluded target folders of one Scala version (2.10 / 2.11) also get their counterpart excluded
    excludeFolders exists {
      folder =>
        // Trailing slashes are stripped so "…/scala-2.11/" still matches the suffix test.
        val url = folder.getUrl.stripSuffix("/").stripSuffix("\\")
        
        (url.endsWith("-2.10") || url.endsWith("-2.11")) && {
          checkAndRemove(folder.getContentEntry, url) 
          true
        }
    }
  }

  private def processSourceFolder(sourceRootPaths: util.HashSet[String], entry: ContentEntry, sourceFolder: SourceFolder): Unit = {
    val sourceFolderFile = sourceFolder.getFile
    val markAsExcluded = 
      // With a resolved file, the folder must also pass shouldExcludeFile; without one, only the
      // path checks apply.
      if (sourceFolderFile != null) {
        val sourceFolderPath = Ex.getLocalFileSystemPath(sourceFolderFile)
        
        sourceRootPaths.contains(sourceFolderPath) &&
          isInGeneratedSourcesInTargetDirectory(sourceFolderPath) && 
          shouldExcludeFile(sourceFolder)
      }
      else {
        val filePath = Option(sourceFolder.getUrl) map {
          url => Ex.toCanonicalPath(url.stripPrefix("file://"))  
        }
        
        filePath.exists(fp => sourceRootPaths.contains(fp) && isInGeneratedSourcesInTargetDirectory(fp))
      }
    
    if (markAsExcluded) {
      makeSourceFolderAnExcludedFolder(entry, sourceFolder)
    }
  }
  
  private def shouldExcludeFile(sourceRoot: SourceFolder): Boolean = {
    val sourceRootDir = sourceRoot.getFile
  
    // A root that is a plain file is never excluded by this check.
    if (!sourceRootDir.isDirectory) return false

    val children = sourceRootDir.getChildren

    // This looks two levels below the root, at valid entries only, e.g. root/main/controllers.
    val childrenLevel2 = children.filter(_.isDirectory).flatMap(_.getChildren).filter(_.isValid)

    childrenLevel2.exists {
      child =>
        val name = child.getName

        name.startsWith("controllers") || name.startsWith("routes") || name.startsWith("views") 
    }
  }
  
  private def isInGeneratedSourcesInTargetDirectory(path: String): Boolean = {
    // A match needs a forward-slash "target/scala-" plus one generated marker, e.g.
    // "/p/target/scala-2.11/twirl/main".
    val isInTargetScalaDir = path.contains("target/scala-") 
    
    isInTargetScalaDir && (path.contains("classes_managed") || path.contains("src_managed") || path.contains("twirl") || path.contains("routes"))
  } 
  
  private def makeSourceFolderAnExcludedFolder(entry: ContentEntry, folder: SourceFolder) {
    entry.removeSourceFolder(folder)

    // The source folder is removed even when it has no usable URL to exclude.
    if (folder.getUrl != null && folder.getUrl.nonEmpty) {
      entry.addExcludeFolder(folder.getUrl)
    }
  }
  
  private def checkAndRemove(entry: ContentEntry, otherTargetUrl: String) {
    if (otherTargetUrl.endsWith("-2.11") || otherTargetUrl.endsWith("-2.10")) {
      def replaceEnd(str: String, s1: String, s2: String) = str.stripSuffix(s1) + s2  

      val newTargetUrl = 
        // For example, ".../target/scala-2.11" becomes ".../target/scala-2.10", and the reverse.
        if (otherTargetUrl.endsWith("-2.11")) replaceEnd(otherTargetUrl, "1", "0")
        else replaceEnd(otherTargetUrl, "0", "1")
      
      val file = VfsUtil.findFileByURL(new java.net.URL(newTargetUrl))
      
      file match {
        // A null result means the counterpart directory was not found, so nothing is excluded.
        case null =>
        case f    =>
          // The containment check keeps the same directory from being excluded twice.
          if (!entry.getExcludeFolderFiles.contains(f)) entry.addExcludeFolder(f)  
      }
    }
  }
}

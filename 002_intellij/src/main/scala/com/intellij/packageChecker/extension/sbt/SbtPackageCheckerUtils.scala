/*
 * Turns sbt-imported library entries and modules into package-checker data by parsing
 * colon-separated library names into Maven packages, locating a build module's build file, and
 * reading a module's Scala version from imported external-system data. Each lookup yields None
 * rather than failing when a step finds nothing.
 */
package com.intellij.packageChecker.extension.sbt

import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.LibraryOrderEntry
import com.intellij.openapi.vfs.{VfsUtil, VirtualFile}
import org.jetbrains.sbt.Sbt
import org.jetbrains.sbt.project.data.SbtScalaSdkData
import org.jetbrains.sbt.project.SbtBuildModuleUriProvider
import org.jetbrains.sbt.project.SbtProjectSystem
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.model.{Package, PackageType}

import java.io.File

object SbtPackageCheckerUtils {
  /**
   * Returns None only when the library name is null; any non-null name yields a package, even one
   * with empty coordinates.
   */
  def getPackage(project: Project)(libraryEntry: LibraryOrderEntry): Option[Package] = {
    Option(libraryEntry.getLibraryName).map { libraryName =>
      getPackageFromLibraryName(project, libraryName)
    }
  }
  /**
   * The first colon-separated part is skipped, and missing parts become empty strings; for example
   * "x: g:n:1.0" splits into "x", " g", "n", "1.0", giving namespace "g", name "n" and version
   * "1.0", while "x: g" gives only namespace "g".
   */
  private def getPackageFromLibraryName(project: Project, libraryName: String): Package = {
    val splitName = libraryName.split(":")
    val namespace = if (splitName.length >= 2) splitName(1).trim else ""
    val name = if (splitName.length >= 3) splitName(2).trim else ""
    val version = if (splitName.length >= 4) splitName(3).trim else ""
    PackageCompanionProxy.create(project, PackageType.MAVEN, namespace, name, version)
  }

  def getBuildSbtFile(module: Module): Option[VirtualFile] = {
    val buildModuleBaseDir = SbtBuildModuleUriProvider.getBuildModuleBaseDirectory(module)
    val buildSbtFile = buildModuleBaseDir.map(new File(_, Sbt.BuildFile))
    // Passing true lets the VFS refresh, so a file created on disk since the last scan can still
    // be found; None when it is absent.
    buildSbtFile.flatMap(file => Option(VfsUtil.findFileByIoFile(file, true)))
  }

  def getScalaVersion(module: Module): Option[String] = {
    // Each step is null-checked, so the chain stops at the first missing link: no project path, no
    // sbt module node, no Scala SDK data, or no version.
    Option(ExternalSystemApiUtil.getExternalProjectPath(module)).flatMap { path =>
      Option(ExternalSystemApiUtil.findModuleNode(module.getProject, SbtProjectSystem.Id, path))
    }.flatMap { moduleData =>
      Option(ExternalSystemApiUtil.find(moduleData, SbtScalaSdkData.Key))
    }.flatMap { sdkData =>
      Option(sdkData.getData.scalaVersion)
    }
  }
}

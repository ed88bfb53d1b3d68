/*
 * Connects sbt modules to the package checker: it finds a file's module, the module's build.sbt as
 * PSI, and the packages that come from the module's library entries. A file is supported only if
 * it matches a build file recorded in the sbt dependencies model. Roots are trivial here, with
 * each package as its own root.
 */
package com.intellij.packageChecker.extension.sbt

import java.util
import java.util.Collections
import java.util.stream.Collectors

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.module.{Module, ModuleUtilCore}
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.{LibraryOrderEntry, ModuleRootManager}
import com.intellij.packageChecker.java.BuildFileProviderBase
import com.intellij.packageChecker.model.ModuleModel
import com.intellij.psi.{PsiFile, PsiManager}
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.sbt.project.SbtProjectSystem
import com.intellij.packageChecker.model.Package

import scala.jdk.CollectionConverters._

class SbtBuildFileProvider(project: Project) extends BuildFileProviderBase(project) {

  private val logger = Logger.getInstance(classOf[SbtBuildFileProvider])

  override def getId(): String = "sbt"

  /**
   * Returns null, with a warning, when the file is not in any module. Callers must handle null.
   */
  override def getModule(file: PsiFile): Module = {
    val module = ModuleUtilCore.findModuleForFile(file)
    if (module == null)
      logger.warn("Not a Sbt module by file: " + file.name)
    module
  }

  /**
   * Yields null if there is no build file, the project is disposed or the virtual file is no
   * longer valid.
   */
  override def moduleScript(module: Module): PsiFile =
    SbtPackageCheckerUtils.getBuildSbtFile(module)
      .filter(!project.isDisposed && _.isValid)
      .map(PsiManager.getInstance(project).findFile(_))
      .orNull

  override def supports(module: Module): Boolean =
    ExternalSystemApiUtil.isExternalSystemAwareModule(SbtProjectSystem.Id, module)

  /**
   * Looks up the sbt dependencies model extension, which throws if it is not registered. It then
   * compares each known module's build file with this file's virtual file. checkCanceled lets a
   * long scan stop when the progress indicator is cancelled.
   */
  override def supports(file: PsiFile): Boolean = {
    val projectDependenciesModel = ProjectDependenciesModelCompanionProxy.companion.getEP_NAME
      .findExtensionOrFail(classOf[SbtProjectDependenciesModel], project)
    // The model's module set may be null, in which case no file is supported.
    val moduleModels: util.Set[ModuleModel] = projectDependenciesModel.getModules.getValue
    if (moduleModels != null)
      moduleModels.asScala.toArray exists { moduleModel =>
        ProgressManager.checkCanceled()
        if (moduleModel.getBuildFile != null) {
          moduleModel.getBuildFile == file.getVirtualFile
        } else {
          false
        }
      }
    else
      false
  }

  override def getRoots(file: PsiFile, pkgs: util.List[Package]): util.Map[Package, util.List[Package]] = {
    // map every package on itself
    pkgs.stream.collect(Collectors.toMap[Package, Package, util.List[Package]](identity[Package], (p: Package) => util.List.of(p)))
  }

  override def importedPackages(file: PsiFile): util.List[Package] =
    // A file outside any module yields an empty, immutable list instead of null.
    Option(ModuleUtilCore.findModuleForFile(file))
      .map(importedPackages)
      .getOrElse(Collections.emptyList[Package])

  /**
   * Only library order entries are considered, so module and SDK entries are ignored. getPackage's
   * results are flattened, so entries for which it yields nothing add no package.
   */
  override def importedPackages(module: Module): util.List[Package] = {
    ModuleRootManager.getInstance(module)
      .getOrderEntries
      .iterator
      .filterByType[LibraryOrderEntry]
      .flatMap(SbtPackageCheckerUtils.getPackage(project))
      .toList
      .asJava
  }
}

/*
 * Supplies the sbt side of the shared Maven dependency model. Construction subscribes to finished
 * project imports, initialises, refreshes once and ties its lifetime to the package checker's
 * disposable. Module models come from each module's library order entries, which are turned into
 * interned packages carrying a navigation data context. Declared dependencies are found instead by
 * walking the PSI of sbt files, and Scala artifact suffixes are resolved against the module's
 * Scala version.
 */
package com.intellij.packageChecker.extension.sbt

import com.intellij.openapi.actionSystem.CommonDataKeys.NAVIGATABLE
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys.MODULE
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.service.project.manage.ProjectDataImportListener
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.module._
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.{LibraryOrderEntry, ModuleRootManager}
import com.intellij.openapi.util.{Disposer, ModificationTracker, TextRange}
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageChecker.{PackageCheckerDisposable, PackagesInterner}
import com.intellij.packageChecker.api.{BuildFileProvider, PackageDeclaration}
import com.intellij.packageChecker.java.{ModuleNavigatable, ProjectDependenciesModels, UnifiedDependencyNavigatable}
import com.intellij.packageChecker.maven.MavenSharedDependenciesModel
import com.intellij.packageChecker.model.impl.MutableModuleModel
import com.intellij.packageChecker.model.{Dependency, Package, PackageType, ProjectSnapshot}
import com.intellij.psi.{PsiElement, PsiFile}
import com.intellij.util.messages.SimpleMessageBusConnection
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.packagesearch.codeInspection.DependencyVersionInspection.{ArtifactIdSuffix, DependencyDescriptor}
import org.jetbrains.plugins.scala.packagesearch.util.DependencyUtil
import org.jetbrains.sbt.codeInspection.SbtCodeInspectionUtils
import org.jetbrains.sbt.project.SbtProjectSystem

import java.util
import java.util.Collections
import scala.jdk.CollectionConverters.{BufferHasAsJava, SeqHasAsJava, SetHasAsJava}

class SbtProjectDependenciesModel(private val project: Project) extends MavenSharedDependenciesModel {
  private val log = Logger.getInstance(getClass)

  init(project)

  private def init(project: Project): Unit = {
    val connection: SimpleMessageBusConnection = project.getMessageBus.simpleConnect
    // Subscribing before the first refresh means any import that finishes afterwards also triggers
    // a refresh.
    connection.subscribe[ProjectDataImportListener](ProjectDataImportListener.TOPIC, (projectPath: String) => {
      log.info(s"Import finished: $projectPath")
      refresh(project)
    })
    init()
    refresh(project)
    // Registering with the package checker disposable disposes this model along with it.
    Disposer.register(PackageCheckerDisposable.Companion.getInstance(project), this)
  }

  override def supports(project: Project): Boolean =
    ProjectDependenciesModels.INSTANCE.isProjectOfSystem(project, SbtProjectSystem.Id)

  override def supports(module: Module): Boolean =
    // Both overloads delegate to the registered SbtBuildFileProvider; findExtensionOrFail throws
    // if that extension is not registered.
    BuildFileProvider.Companion.getEP_NAME.findExtensionOrFail(classOf[SbtBuildFileProvider], project).supports(module)

  override def supports(psiFile: PsiFile): Boolean =
    BuildFileProvider.Companion.getEP_NAME.findExtensionOrFail(classOf[SbtBuildFileProvider], project).supports(psiFile)

  override def getModificationTracker(psiFile: PsiFile): ModificationTracker =
    // One tracker service per project is shared by every file.
    psiFile.getProject.getService(classOf[SbtFilesModificationTracker])

  override def getAllModules(): java.lang.Iterable[MutableModuleModel] = {
    log.info("Start collecting all modules")
    val moduleModels = collectModules()
    log.info(s"Finish collecting all modules, count of found modules: ${moduleModels.size}")
    moduleModels.asJava
  }

  /**
   * Packages are interned so equal packages from different modules share one instance; duplicates
   * across modules are still kept in the list.
   */
  override def declaredDependencies(project: ProjectSnapshot): util.List[Package] = {
    val interner = PackagesInterner.Companion.getInstance(project.getProject)
    val listBuffer = new scala.collection.mutable.ListBuffer[Package]
    project.getModules.forEach { (module: Module) =>
      listBuffer ++= modulePackages(module).map(interner.intern)
    }
    listBuffer.asJava
  }

  /**
   * Entries whose library is null are skipped, and entries without a library name produce nothing
   * through getPackage.
   */
  private def modulePackages(module: Module): Iterator[Package] = {
    val orderEntries = ModuleRootManager.getInstance(module).getOrderEntries
    orderEntries.iterator
      .filterByType[LibraryOrderEntry]
      .filter(_.getLibrary != null)
      .flatMap(SbtPackageCheckerUtils.getPackage(project))
  }

  override def declaredDependencies(module: Module): util.List[PackageDeclaration] = {
    val buildFileProvider = BuildFileProvider.Companion.getEP_NAME.findExtensionOrFail(classOf[SbtBuildFileProvider], project)
    // An empty list is returned when the module has no build script.
    Option(buildFileProvider.moduleScript(module)).map { file =>
      declaredDependencies(file)
    }.getOrElse(Collections.emptyList())
  }

  override def declaredDependencies(file: PsiFile): util.List[PackageDeclaration] = {
    // Depth-first walk with an explicit stack keeps the recursion in tail position, so deep PSI
    // trees do not grow the call stack.
    @scala.annotation.tailrec
    def collect(
      stack: List[PsiElement],
      packages: util.List[PackageDeclaration]
    ): util.List[PackageDeclaration] = stack match {
      case Nil => packages
      case psiElement :: rest =>
        // Once an element is recognised as a dependency, its children are not searched.
        if (SbtCodeInspectionUtils.isAvailable(psiElement)) {
          // The module may be null, in which case no Scala version is found for suffixed
          // artifacts.
          val module = ModuleUtilCore.findModuleForPsiElement(psiElement)
          SbtCodeInspectionUtils.createDependencyDescriptor(psiElement)
            .map(dependency => {
              val pkg = PackageCompanionProxy.create(
                project,
                PackageType.MAVEN,
                dependency.groupId,
                getDependencyArtifactId(dependency, module),
                dependency.version.getOrElse("")
              )
              // The range is relative to the element and spans all of its text.
              val textRange = new TextRange(0, psiElement.getTextLength)
              new PackageDeclaration(pkg, psiElement, textRange)
            })
            .foreach(packages.add)
          collect(rest, packages)
        } else {
          // Children are put ahead of the remaining siblings, so declarations are collected in
          // document order.
          collect(psiElement.getChildren.toList ++ rest, packages)
        }
    }

    collect(file.getChildren.toList, new util.LinkedList[PackageDeclaration]())
  }

  private def collectModules(): Seq[MutableModuleModel] =
    // Non-sbt projects yield no modules; otherwise there is one model per module, identified by
    // its name.
    if (!supports(project)) Nil
    else {
      val modules = ModuleManager.getInstance(project).getModules.toList
      modules.map { module =>
        val moduleId = module.getName
        val buildFile = SbtPackageCheckerUtils.getBuildSbtFile(module).getOrElse {
          // fall back to the module file when no build file is found
          module.getModuleFile
        }
        val dependencies = collectDependencies(module, buildFile)
        new MutableModuleModel(moduleId, module, buildFile, dependencies.asJava, project)
      }
    }

  private def collectDependencies(module: Module, file: VirtualFile): Set[Dependency] = {
    val moduleLibraries = scala.collection.mutable.ListBuffer[Dependency]()
    val interner = PackagesInterner.Companion.getInstance(project)
    modulePackages(module).map(interner.intern).foreach { pkg =>
      val dataContext = buildDataContext(module, file, pkg)
      moduleLibraries += new Dependency(pkg, Collections.emptySet(), dataContext)
    }
    // Turning the buffer into a Set merges dependencies that are equal under Dependency's own
    // equality.
    moduleLibraries.toSet
  }

  /**
   * The context answers each key lazily and first checks for cancellation, so a cancelled task
   * stops here.
   */
  private def buildDataContext(module: Module, file: VirtualFile, pkg: Package): DataContext = dataId => {
    ProgressManager.checkCanceled()

    if (NAVIGATABLE.is(dataId)) {
      // The richest navigation target is preferred: module and file give a dependency navigatable,
      // otherwise the module alone, then the file alone, else null.
      if (module != null && file != null) new UnifiedDependencyNavigatable(module, pkg, file)
      else if (module != null) new ModuleNavigatable(module)
      else if (file != null) new OpenFileDescriptor(project, file)
      else null
    } else if (MODULE.is(dataId)) {
      module
    } else {
      null
    }
  }

  private def getDependencyArtifactId(dependencyDescriptor: DependencyDescriptor, module: Module): String =
    // An empty suffix keeps the artifact id as written; FullScalaVersion asks for the full version
    // suffix, and any other suffix asks for the shorter form.
    dependencyDescriptor.artifactIdSuffix match {
      case ArtifactIdSuffix.Empty => dependencyDescriptor.artifactId
      case suffix =>
        val fullScalaVersionSuffix = suffix match {
          case ArtifactIdSuffix.FullScalaVersion => true
          case _ => false
        }
        // The Scala version is passed as null when the module or its SDK data is unknown.
        val scalaVersion = SbtPackageCheckerUtils.getScalaVersion(module).orNull
        DependencyUtil.buildScalaArtifactIdString(dependencyDescriptor.artifactId, scalaVersion, fullScalaVersionSuffix)
    }
}

/*
 * Reports, under a read action, which known Scala test frameworks are available for a test file.
 * The module that owns the test path is checked first. If the path has no virtual file or belongs
 * to no module, every project module is scanned instead. A module counts as having a framework
 * when the framework's marker class is found among its libraries.
 */
package com.intellij.ml.llm.scala.testGeneration

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.ml.llm.codeGeneration.testGeneration.TestLibrariesProvider
import com.intellij.ml.llm.codeGeneration.testGeneration.TestLibrary
import com.intellij.openapi.application.readAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Path

class ScalaTestLibrariesProvider : TestLibrariesProvider {

  override suspend fun getTestLibraries(project: Project, testFilePath: Path): List<TestLibrary>? = readAction {
    // The same library can be found in several modules, so drop the duplicates
    getAvailableLibraries(project, testFilePath).distinct()
  }

  private fun getAvailableLibraries(project: Project, dirPath: Path): List<TestLibrary> {
    // normalize removes "." and ".." segments before the lookup. A path that is not on disk yields
    // null and falls through to the project-wide scan.
    val virtualTestDir = LocalFileSystem.getInstance().findFileByNioFile(dirPath.normalize())
    if (virtualTestDir != null) {
      val module = ProjectFileIndex.getInstance(project).getModuleForFile(virtualTestDir)
      if (module != null) {
        return getKnownLibraries(module)
      }
    }
    return getKnownLibraries(project)
  }

  private fun getKnownLibraries(project: Project): List<TestLibrary> {
    val result = mutableListOf<TestLibrary>()
    // Results from all modules are concatenated, so duplicates are expected here and are removed
    // by the caller.
    for (module in ProjectUtil.getModules(project)) {
      result.addAll(getKnownLibraries(module))
    }
    return result
  }

  private fun getKnownLibraries(module: Module): List<TestLibrary> {
    // The result follows enum order; for example, a module with ScalaTest and MUnit yields MUnit,
    // then ScalaTest.
    return ScalaTestLibrary.entries
      .filter { JavaLibraryUtil.hasLibraryClass(module, it.markerClassFqn) }
      .map { TestLibrary(it.libName) }
  }
}

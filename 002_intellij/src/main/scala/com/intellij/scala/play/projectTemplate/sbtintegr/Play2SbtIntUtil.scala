/*
 * Decides whether a project or module counts as a Play import. It checks two things: whether a
 * module carries a value under MODULE_TO_PROCESS, and whether a library name, once its sbt prefix
 * is removed, starts with "com.typesafe.play:".
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.openapi.module.{Module, ModuleManager}
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.{LibraryOrderEntry, ModuleRootManager}
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.scala.project._

object Play2SbtIntUtil {
  def isPlayLibName(name: String) =
    // For example, "sbt: com.typesafe.play:play" matches; a null name never does.
    name != null && stripSbtPrefixes(name).startsWith("com.typesafe.play:")
  
  private def stripSbtPrefixes(name: String) = name.stripPrefix("sbt: ").stripPrefix("sbt: ").stripPrefix("SBT: ").stripPrefix("SBT: ")

  def hasPlayLibrary(project: Project): Boolean = {
    project.libraries.map(_.getName).exists(isPlayLibName)
  }

  def hasPlayLibrary(module: Module): Boolean = {
    ModuleRootManager.getInstance(module).getOrderEntries.exists {
      case libEntry: LibraryOrderEntry => isPlayLibName(libEntry.getLibraryName)
      case _ => false
    }
  }   

  def isPlayImport(project: Project) = {
    // For a project, it is enough that any single module is marked or any project library is Play.
    ModuleManager.getInstance(project).getModules.exists(_.getUserData(MODULE_TO_PROCESS) != null) || hasPlayLibrary(project) 
  }
      
  def isPlayImport(module: Module) = {
    module.getUserData(MODULE_TO_PROCESS) != null || hasPlayLibrary(module)
  }

  /**
   * Only whether a value is present is checked; its string content is never read here.
   */
  val MODULE_TO_PROCESS = new Key[String]("PLAY_2_SBT_CREATED_MODULE")
}

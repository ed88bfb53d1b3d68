/*
 * Keeps per-project Play info from the sbt import in a project service stored in the workspace
 * file. Setters update single entries, and loadState replaces all of them from the persisted
 * state.
 */
package com.intellij.scala.play.util

import com.intellij.openapi.components.{PersistentStateComponent, State, Storage, StoragePathMacros}
import com.intellij.openapi.project.Project
import com.intellij.scala.play.jpsSupport.impl.ProjectSettingsEntry

import scala.collection.mutable
import scala.jdk.CollectionConverters._

/**
 * What the sbt import learned of each Play project, by project name: the sbt project URI and the
 * Play distribution path.
 */
@State(name = "Play2SbtStructureSettings", storages = Array(new Storage(StoragePathMacros.WORKSPACE_FILE)))
class Play2SbtStructureSettings extends PersistentStateComponent[Play2SbtStructureSettingsState] {
  import Play2SbtStructureSettings.Play2ProjectInfo

  /**
   * Insertion-ordered, so getInfo lists projects in the order they were first added or loaded.
   */
  private val info = mutable.LinkedHashMap.empty[String, Play2ProjectInfo]

  def getInfo: java.lang.Iterable[(String, Play2ProjectInfo)] = info.toSeq.asJava

  /**
   * Gives null, not an exception, for a project that has no entry.
   */
  def getProjectUri(projectName: String): String = info.get(projectName).map(_.projectUri).orNull

  def setPlayDistrPath(projectName: String, path: String): Unit =
    // An unknown project gets a new entry with a null URI; for a known one the URI is kept and
    // only the path changes.
    info(projectName) = info.getOrElse(projectName, Play2ProjectInfo(null, null)).copy(playDistrPath = path)

  override def getState: Play2SbtStructureSettingsState = new Play2SbtStructureSettingsState(this)

  override def loadState(state: Play2SbtStructureSettingsState): Unit = {
    // Clearing first drops projects that are absent from the loaded state, so nothing is merged
    // with what was there before.
    info.clear()
    state.INFO.forEach((name, entry) => info(name) = Play2ProjectInfo(entry.PROJECT_URI, entry.PLAY_DISTR_PATH))
  }
}

object Play2SbtStructureSettings {
  final case class Play2ProjectInfo(projectUri: String, playDistrPath: String) {
    def toJavaTuple: ProjectSettingsEntry = new ProjectSettingsEntry(projectUri, playDistrPath)
  }

  def getInstance(project: Project): Play2SbtStructureSettings = project.getService(classOf[Play2SbtStructureSettings])
}

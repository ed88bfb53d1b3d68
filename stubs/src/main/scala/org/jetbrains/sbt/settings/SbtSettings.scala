// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.settings.SbtSettings): the project's sbt settings; no custom launcher is set.
package org.jetbrains.sbt.settings

import com.intellij.openapi.project.Project

class SbtSettings {
  def getState: SbtSettings.State = new SbtSettings.State
}

object SbtSettings {
  class State {
    var customLauncherPath: String = _
  }

  def getInstance(project: Project): SbtSettings = new SbtSettings
}

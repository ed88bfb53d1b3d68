// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.startup.ProjectActivity): work done once a project is open.
package org.jetbrains.plugins.scala.startup

import com.intellij.openapi.project.Project

trait ProjectActivity {
  def execute(project: Project): Unit
}

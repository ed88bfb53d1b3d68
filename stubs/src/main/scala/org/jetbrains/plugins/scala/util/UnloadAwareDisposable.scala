// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.UnloadAwareDisposable): a disposable that lives as long as the project.
package org.jetbrains.plugins.scala.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

object UnloadAwareDisposable {
  def forProject(project: Project): Disposable = () => ()
}

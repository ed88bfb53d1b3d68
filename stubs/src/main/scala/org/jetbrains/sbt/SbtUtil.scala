// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.SbtUtil): the sbt module data of a module and the bundled sbt launcher.
package org.jetbrains.sbt

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.module.Module

import java.nio.file.Path

object SbtUtil {
  case class SbtModuleData(id: String)

  /** The sbt project id of an imported module: its name. */
  def getSbtModuleData(module: Module): Option[SbtModuleData] = Some(SbtModuleData(module.getName))

  /** The launcher bundled with the plugin: launcher/sbt-launch.jar in the plugin's folder, beside lib/. */
  def defaultLauncherPath: Path = Path.of(PathManager.getJarPathForClass(getClass)).getParent.getParent.resolve("launcher").resolve("sbt-launch.jar")
}

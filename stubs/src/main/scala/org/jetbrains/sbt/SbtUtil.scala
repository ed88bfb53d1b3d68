// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.SbtUtil): the sbt module data of a module and the bundled sbt launcher.
package org.jetbrains.sbt

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.module.Module
import org.jetbrains.sbt.project.data.SbtModuleData

import java.nio.file.Path

object SbtUtil {
  /** The sbt module data that the import gave the module, if it was imported from sbt. */
  def getSbtModuleData(module: Module): Option[SbtModuleData] =
    Option(module.getUserData(ExternalSystemApiUtil.MODULE_NODE)).flatMap(node => Option(ExternalSystemApiUtil.find(node, SbtModuleData.Key))).map(_.getData)

  /** The launcher bundled with the plugin: launcher/sbt-launch.jar in the plugin's folder, beside lib/. */
  def defaultLauncherPath: Path = Path.of(PathManager.getJarPathForClass(getClass)).getParent.getParent.resolve("launcher").resolve("sbt-launch.jar")
}

/*
 * Builds the JVM launch parameters for running an sbt launcher jar with one command. A given Play
 * home selects the jar bundled with Play and adds Play-specific properties; otherwise the default
 * sbt launcher is used. Fixed properties, caller-supplied properties, debug options and JVM
 * options become VM parameters. The launcher's manifest supplies the main class and class path,
 * and the working directory is moved out of `.idea`. The companion holds the defaults and a lazily
 * created temporary directory that is shared across calls.
 */
package com.intellij.scala.play.jpsSupport.playutil

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.io.FileUtil
import com.intellij.execution.configurations.JavaParameters
import java.io.{File, IOException}

import com.intellij.scala.play.jpsSupport.playutil.SbtLauncherCommandLineBuilder._
import Play2JPSUtil._
import org.jetbrains.sbt.project.structure.SbtRunner

import scala.collection.mutable

class SbtLauncherCommandLineBuilder(playHomeOpt: Option[String]) {

  /**
   * Keys carry the `-D` prefix because each entry is later added as one `key=value` VM parameter.
   */
  private val commonEnvVars = scala.collection.immutable.HashMap[String, String]("-Dfile.encoding" -> "UTF8",
    "-Dsbt.log.noformat" -> "true", "-Djline.terminal" -> "none")

  private val standalonePlayEnvVars = (playHome: String) =>
    scala.collection.immutable.HashMap[String, String](
      "-Dsbt.ivy.home" -> (playHome + File.separatorChar + "repository"),
      "-Dsbt.boot.properties" -> ("file:///" + playHome.replace('\\', '/') + "/framework/sbt/sbt.boot.properties"),
      "-Dplay.version" -> s"${getPlay2Version(playHome)}",
      "-Dplay.home" -> (playHome + File.separator + "framework")
    )

  def createJavaParams(command: String,
                       sdk: Sdk,
                       appHome: File,
                       sbtGlobalEnabled: Boolean,
                       additionalEnvVariables: mutable.HashMap[String, String],
                       debugString: Option[String] = None,
                       jvmOptions: Array[String] = defaultJvmOptions
                      ): Option[JavaParameters] = {
    val javaParameters = new JavaParameters()
    val vmParameters = javaParameters.getVMParametersList
    // The Boolean is true only when a Play home was given, and it later decides whether the
    // Play-specific properties are merged in.
    val (sbtLauncher, isStandalone) = playHomeOpt map {
      playHome => (new File(playHome, List("framework", "sbt", "sbt-launch.jar").mkString(File.separator)), true)
    } getOrElse (SbtRunner.getDefaultLauncher, false)
    // A missing launcher jar yields None, so no parameters are built for a jar that cannot run.
    if (!sbtLauncher.exists()) {
      return None
    }

    //setup environment variables
    val mergedEnvVariables = mutable.HashMap.empty[String, String] ++= commonEnvVars ++= additionalEnvVariables
    if (isStandalone) {
      mergedEnvVariables ++= standalonePlayEnvVars(playHomeOpt.get)
    }
    // use an empty global base directory unless sbt global plugins are enabled
    if (!sbtGlobalEnabled) {
      mergedEnvVariables += "-Dsbt.global.base" -> emptyPluginsDir.getDir.getCanonicalPath
    }
    mergedEnvVariables.foreach { case (key, value) => vmParameters.add(s"$key=$value") }
    debugString.foreach(vmParameters.add)
    jvmOptions.foreach(vmParameters.add)

    //setup java parameters
    try {
      val manifestHandler = new ManifestHandler(sbtLauncher)
      javaParameters.setMainClass(manifestHandler.getMainClass.getOrElse(defaultSbtLauncherMainClass))
      val javaClassPath = javaParameters.getClassPath
      manifestHandler.getClassPath.foreach(_.foreach(javaClassPath.add))
    } catch {
      // Manifest class path entries added before the failure stay in place; only the main class
      // falls back.
      case _: IOException => // fallback to default behavior
        javaParameters.setMainClass(defaultSbtLauncherMainClass)
    } finally {
      // The launcher jar is added to the class path whether or not the manifest could be read.
      javaParameters.getClassPath.add(sbtLauncher)
    }

    //setup home directory; try to use project root folder instead .idea dir
    val parentFile = appHome.getName match {
      // A directory whose name starts with `.idea` is replaced by its parent, so sbt runs from the
      // project root.
      case dirName if dirName.startsWith(".idea") => appHome.getParentFile
      // For example, /p/.idea/modules resolves to /p.
      case "modules" if appHome.getParentFile.getName.startsWith(".idea") => appHome.getParentFile.getParentFile
      case _ => appHome
    }
    javaParameters.setWorkingDirectory(parentFile.getCanonicalPath)

    //setup Jdk
    javaParameters.setJdk(sdk)

    //setup program parameters
    javaParameters.getProgramParametersList.add(command)

    //return result
    Some(javaParameters)
  }
}

object SbtLauncherCommandLineBuilder {
  val defaultJvmOptions = Array("-Xms512M", "-Xmx1024M", "-Xss1M", "-XX:+CMSClassUnloadingEnabled", "-XX:MaxPermSize=256M")
  val defaultSbtLauncherMainClass = "xsbt.boot.Boot"
  val emptyPluginsDir = new EmptyDirHolder()

  class EmptyDirHolder {
    /**
     * None until the first `getDir` call, which creates the directory; later calls reuse it until
     * `deleteDir` resets it.
     */
    var tempDir: Option[File] = None

    def getDir: File = tempDir match {
      case Some(dir) => dir
      case None =>
        tempDir = Some(FileUtil.createTempDirectory("sbt-global-plugin", "stub"))
        tempDir.get
    }

    def deleteDir(): Unit = {
      tempDir.map(_.delete())
      // Clearing the field makes the next `getDir` call create a fresh temporary directory.
      tempDir = None
    }
  }

}

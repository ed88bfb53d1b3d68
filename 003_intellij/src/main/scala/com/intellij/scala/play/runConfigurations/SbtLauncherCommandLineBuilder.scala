/*
 * Builds the JavaParameters that start the sbt launcher jar with the given commands as program
 * arguments. The jar comes from a Play home when one is supplied (standalone mode), otherwise from
 * the project's sbt settings or the default launcher. If that jar is missing, the result is None.
 * Otherwise it adds environment variables, VM options, the main class and classpath read from the
 * jar manifest, a working directory derived from appHome, and the JDK.
 */
package com.intellij.scala.play.runConfigurations

import com.intellij.execution.configurations.JavaParameters
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.io.FileUtil
import org.jetbrains.plugins.scala.extensions.PathExt
import org.jetbrains.plugins.scala.util.ManifestHandler
import org.jetbrains.sbt.SbtUtil
import org.jetbrains.sbt.settings.SbtSettings

import java.io.IOException
import java.nio.file.{Files, Path}
import scala.collection.mutable

class SbtLauncherCommandLineBuilder(playHomeOpt: Option[String], playVersion: String) {
  import SbtLauncherCommandLineBuilder._

  private val CommonVmOptions = Map[String, String](
    "-Dfile.encoding" -> "UTF8",
    "-Dsbt.log.noformat" -> "true",
    "-Djline.terminal" -> "none"
  )

  private def getStandalonePlayVmOptions(playHome: String) =
    Map[String, String](
      "-Dsbt.ivy.home" -> (playHome + separatorChar + "repository"),
      "-Dsbt.boot.properties" -> ("file:///" + playHome.replace('\\', '/') + "/framework/sbt/sbt.boot.properties"),
      "-Dplay.version" -> playVersion,
      "-Dplay.home" -> (playHome + separatorChar + "framework")
    )

  def createJavaParams(commands: List[String],
                       sdk: Sdk,
                       appHome: Path,
                       sbtGlobalEnabled: Boolean,
                       envVars: Map[String, String],
                       project: Project,
                       jvmOptions: Seq[String] = DefaultVmOptions,
                       predefWorkingDir: Option[String] = None): Option[JavaParameters] = {
    // Because this is a def, the sbt settings are read only when playHomeOpt is None; a null
    // customLauncherPath falls back to the default launcher.
    def customLauncher: Path = {
      val settings = SbtSettings.getInstance(project).getState
      Option(settings.customLauncherPath) map {
        Path.of(_)
      } getOrElse SbtUtil.defaultLauncherPath
    }

    val javaParameters = new JavaParameters()
    val (sbtLauncher, isStandalone) = playHomeOpt map {
      playHome => (Path.of(playHome, "framework", "sbt", "sbt-launch.jar"), true)
    } getOrElse (customLauncher, false)

    // A missing launcher stops the build here, before any environment or options are added.
    if (!Files.exists(sbtLauncher)) return None

    for ((key, value) <- envVars) {
      javaParameters.addEnv(key, value)
    }

    // Keyed by option name, so a later entry with the same key replaces an earlier value; each
    // entry becomes key=value.
    val vmOptionsExtra = mutable.HashMap[String, String]() ++ CommonVmOptions

    if (isStandalone) {
      vmOptionsExtra ++= getStandalonePlayVmOptions(playHomeOpt.get)
    }

    // With global sbt disabled, sbt.global.base points at a stub temporary directory that is
    // shared by every launch.
    if (!sbtGlobalEnabled) {
      vmOptionsExtra += "-Dsbt.global.base" -> PathExt(EmptyDirHolder.getDir).toCanonicalPath.toString
    }

    val vmOptionsExtraAsStrings = vmOptionsExtra map {
      case (key, value) => s"$key=$value"
    }

    // The key=value options come first and jvmOptions follow; the order among the hash-map entries
    // is not fixed.
    val vmOptionsAllAsStrings = vmOptionsExtraAsStrings ++ jvmOptions

    val vmParametersList = javaParameters.getVMParametersList

    vmOptionsAllAsStrings.foreach(vmParametersList.add)

    // The manifest's Main-Class is used, or xsbt.boot.Boot if it has none or reading fails; the
    // finally block always appends the launcher jar after any manifest classpath entries.
    try {
      val manifestHandler = ManifestHandler(sbtLauncher)
      javaParameters.setMainClass(manifestHandler.getMainClass getOrElse DefaultSbtLauncherMainClass)

      val javaClassPath = javaParameters.getClassPath

      manifestHandler.getClassPath foreach (_ foreach javaClassPath.add)
    } catch {
      case _: IOException =>
        javaParameters.setMainClass(DefaultSbtLauncherMainClass)
    } finally {
      javaParameters.getClassPath.add(sbtLauncher)
    }

    javaParameters.setWorkingDirectory(predefWorkingDir.getOrElse {
      // step out of .idea (or .idea/modules) to reach the project root
      val workDirFile = {
        val rootAppHome = if (!Files.isDirectory(appHome)) appHome.getParent else appHome

        rootAppHome.getFileName.toString match {
          case name if name.startsWith(".idea") => rootAppHome.getParent
          case "modules" if rootAppHome.getParent.getFileName.toString.startsWith(".idea") => rootAppHome.getParent.getParent
          case _ => rootAppHome
        }
      }

      PathExt(if (Files.isDirectory(workDirFile)) workDirFile else workDirFile.getParent).toCanonicalPath.toString
    })

    javaParameters.setJdk(sdk)

    val programParametersList = javaParameters.getProgramParametersList

    commands.foreach(programParametersList.add)

    Some(javaParameters)
  }
}

object SbtLauncherCommandLineBuilder {
  private final val separatorChar = java.io.File.separatorChar

  private val DefaultVmOptions = Seq( "-Xms512M", "-Xmx1024M", "-Xss1M", "-XX:MaxPermSize=256M" )

  private val DefaultSbtLauncherMainClass = "xsbt.boot.Boot"

  /**
   * Creates the temporary directory on the first getDir call and returns that cached path
   * afterwards.
   */
  private object EmptyDirHolder {
    private var tempDir: Option[Path] = None

    def getDir: Path = tempDir match {
      case Some(dir) => dir
      case None =>
        tempDir = Some(FileUtil.createTempDirectory("sbt-global-plugin", "stub").toPath)
        tempDir.get
    }
  }
}

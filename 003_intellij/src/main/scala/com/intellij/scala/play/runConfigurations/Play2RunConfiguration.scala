/*
 * Defines an IntelliJ run configuration that starts a Play 2 application through an sbt launcher
 * command line. The configuration class keeps the user's options as bean properties, saves them as
 * XML, also reads an older key format, and hands execution to Play2RunProfileState from getState.
 * That state picks a module and JDK, then resolves the Play install directory, Play version,
 * working directory and environment. It builds the sbt commands "project <module>" followed by
 * "run" or "~run" and passes them to SbtLauncherCommandLineBuilder. The resulting JavaParameters
 * run under a killable colored process handler, shown in a Play-specific console.
 */
package com.intellij.scala.play.runConfigurations

import java.io.IOException
import java.net.{URI, URISyntaxException}
import java.nio.file.{Files, Path => JPath}

import com.intellij.execution._
import com.intellij.execution.configurations._
import com.intellij.execution.filters.TextConsoleBuilderFactory
import com.intellij.execution.process.{KillableColoredProcessHandler, OSProcessHandler, ProcessTerminatedListener}
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.util.EnvFilesUtilKt
import com.intellij.openapi.module.{Module, ModuleManager}
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.{JavaSdkType, Sdk}
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil._
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.jpsSupport.playutil.Play2JPSUtil
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration.Play2RunProfileState
import com.intellij.scala.play.settings.{Play2CompilerSettings, Play2ProjectSettings}
import com.intellij.scala.play.util.{Play2SbtStructureSettings, Play2Util}
import com.intellij.util.xmlb.XmlSerializer
import com.intellij.util.xmlb.annotations.XCollection
import org.jdom.Element
import org.jetbrains.plugins.scala.extensions.PathExt
import org.jetbrains.plugins.scala.project._
import org.jetbrains.plugins.scala.util.JdomExternalizerMigrationHelper
import org.jetbrains.sbt.SbtUtil

import scala.beans.BeanProperty
import scala.jdk.CollectionConverters._
import scala.util.{Failure, Success, Try}

//noinspection ScalaWeakerAccess,TypeAnnotation
class Play2RunConfiguration(val project: Project, val configFactory: ConfigurationFactory) extends ModuleBasedConfiguration[RunConfigurationModule, Element](
  "PlayRun", new RunConfigurationModule(project), configFactory
) with EnvFilesOptions  {
  
  import Play2RunConfiguration._
  
  /**
   * Selects between play2NonDefaultInstallDir and a guessed install location in
   * createJavaParameters; the directory is used only while this flag is true.
   */
  @BeanProperty var play2IsNonDefaultInstallDirUsed: Boolean = false
  @BeanProperty var play2NonDefaultInstallDir: String = ""

  @BeanProperty var play2NeedOpenInBrowser: Boolean = true
  @BeanProperty var enableSbtGlobalPlugins = false

  @BeanProperty var play2isAutoReloadEnabled: Boolean = false
  /**
   * Port for the JDWP debug agent, read only when the run is started in debug mode.
   */
  @BeanProperty var play2JpdaPort: Int = 9999
  @BeanProperty var play2EnvVariables: java.util.Map[String, String] = new java.util.HashMap[String, String]
  
  /**
   * Passed after the optional debug agent option and before -Didea.managed=true;
   * play2JvmOptionsAsString joins them with single spaces.
   */
  @BeanProperty var play2JvmOptions = Array("-Xms512M", "-Xmx1024M", "-Xss1M")
  /**
   * Serialized by XmlSerializer as a collection; EnvFilesUtilKt reads these paths through the
   * EnvFilesOptions interface when the environment is built.
   */
  @XCollection
  @BeanProperty var envFilePaths: java.util.List[String] = new java.util.ArrayList[String]()

  def play2JvmOptionsAsString(): String = play2JvmOptions.mkString(" ")

  /**
   * If url is malformed, we prefix it with "http://"
   *
   * @return well-formed URL
   */
  def getPlay2OpenUrl: String = {
    Try(new URI(_play2OpenUrl)) match {
      case Success(_) => _play2OpenUrl
      case Failure(_: URISyntaxException) => "http://" + _play2OpenUrl
      case _ => ???
    }
  }

  def setPlay2OpenUrl(value: String): Unit = {
    _play2OpenUrl = value
  }

  //backing field of getPlay2OpenUrl / setPlay2OpenUrl
  private var _play2OpenUrl: String = "http://localhost:9000"

  /**
   * Writes the base module data first, then every bean property of this object into the same
   * element.
   */
  override def writeExternal(element: Element): Unit = {
    super.writeExternal(element)
    XmlSerializer.serializeInto(this, element)
  }

  /**
   * The module is read before the bean properties, so the state can later fall back to other
   * modules only when none was stored.
   */
  override def readExternal(element: Element) {
    super.readExternal(element)
    readModule(element)

    XmlSerializer.deserializeInto(this, element)

    // values stored in the older settings format
    JdomExternalizerMigrationHelper(element) { helper =>
      // These run after deserializeInto, so any values found under the older flat keys are applied
      // last.
      helper.migrateBool("play2NeedOpenInBrowser")(play2NeedOpenInBrowser = _)
      helper.migrateBool("play2isAutoReloadEnabled")(play2isAutoReloadEnabled = _)
      helper.migrateBool("play2IsNonDefaultInstallDirUsed")(play2IsNonDefaultInstallDirUsed = _)

      helper.migrateString("play2NonDefaultInstallDir")(play2NonDefaultInstallDir = _)
      helper.migrateInt("play2JpdaPort")(play2JpdaPort = _)

      helper.migrateString("play2OpenUrl")(setPlay2OpenUrl)
      // The older format stored variables as one string; deserializeEnvs turns it into the map
      // used today.
      helper.migrateString("play2EnvVariables") { str =>
        play2EnvVariables = deserializeEnvs(str)
      }
    }
  }

  // old format: space separated "-Dname=value" entries
  private def deserializeEnvs(envs: String): java.util.Map[String, String] = {
    val environmentVariables = new java.util.HashMap[String, String]
    for (v <- StringUtil.splitHonorQuotes(envs, ' ').asScala) {
      // Example: "-Dfoo=bar" gives foo -> bar, while "-Da=b=c" splits into three parts and is
      // dropped, as is any entry without the -D prefix.
      val elems = v.split("=")
      if (elems.length == 2 && elems(0).startsWith("-D")) {
        environmentVariables.put(elems(0).replace("-D", ""), elems(1))
      }
    }
    environmentVariables
  }

  /**
   * The project-wide Play setting decides whether the compile step before launch is hidden.
   */
  override def excludeCompileBeforeLaunchOption(): Boolean = {
    Play2ProjectSettings.getInstance(project).EXCLUDE_MAKE_BEFORE_RUN
  }

  /**
   * Last fallback when neither a configured nor a Play-capable module exists; sbt build modules
   * are skipped.
   */
  def getAnyModule: Option[Module] = {
    val allModules: Array[Module] = ModuleManager.getInstance(project).getModules
    allModules.find(!_.isBuildModule)
  }

  /**
   * A module counts as valid only if the play.api.mvc package resolves to at least one directory
   * in its scope.
   */
  override def getValidModules(): java.util.Collection[Module] = {
    val allModules: Array[Module] = ModuleManager.getInstance(project).getModules
    allModules.filter {
      module => getScalaApiPackage(module).toArray(Array[VirtualFile]()).nonEmpty
    }.toList.asJavaCollection
  }

  override def getConfigurationEditor(): SettingsEditor[_ <: RunConfiguration] =
    new Play2RunConfigurationEditor(this)

  override def getState(executor: Executor, env: ExecutionEnvironment): RunProfileState =
    new Play2RunProfileState(env, this)
}

object Play2RunConfiguration {
  def getScalaApiPackage(module: Module) =
    com.intellij.openapi.roots.ModulePackageIndex.getInstance(module).getDirsByPackageName("play.api.mvc", true)

  private val RUN_COMMAND             = "run"
  /**
   * The sbt "~" prefix reruns the command whenever sources change, which gives auto reload.
   */
  private val RUN_WITH_AUTO_RELOAD_COMMAND = "~" + RUN_COMMAND

  class Play2RunProfileState(env: ExecutionEnvironment, config: Play2RunConfiguration) extends JavaCommandLineState(env) {
    setConsoleBuilder(TextConsoleBuilderFactory.getInstance.createBuilder(config.getProject))

    def getConfiguration: Play2RunConfiguration = config

    /**
     * suspend=n lets the application start without waiting for a debugger to attach.
     */
    private def getDebugVmOption: Option[String] = if (!isDebug(env)) None
    else Some("-Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=" + config.play2JpdaPort)

    override def createJavaParameters(): JavaParameters = {
      // Lazy so the exception is created only on the two failure paths below.
      lazy val cannotFindInstallDirException = new CantRunException(Play2Bundle.message("cannot.find.play.2.install.dir"))
      // Order: the configured module, then the first Play-capable module, then any non-build
      // module; if none exists the run fails.
      val module = Option(config.getConfigurationModule.getModule).getOrElse {
        val iterator = config.getValidModules.iterator()
        if (iterator.hasNext) iterator.next() else config.getAnyModule.getOrElse {
          throw new ExecutionException(Play2Bundle.message("play.2.not.installed"))
        }
      }
      // Writes the chosen module back, so later runs and the editor use it directly.
      getConfiguration.getConfigurationModule.setModule(module)

      val sdk = ModuleRootManager.getInstance(module).getSdk

      // The sbt launcher is a Java process, so a Java SDK on the module is required.
      if (sdk == null || !sdk.getSdkType.isInstanceOf[JavaSdkType]) throw CantRunException.noJdkForModule(module)
      val project: Project = env.getProject

      // Without a module VirtualFile, the directory holding the module file path is used instead.
      val appHome = if (module.getModuleFile != null)
        module.getModuleFile.toNioPath.toCanonicalPath
      else
        JPath.of(module.getModuleFilePath).getParent.toCanonicalPath

      val myUri = new URI(config.getPlay2OpenUrl)

      // Looks up the sbt project URI recorded for a name. Only existing paths are kept, and a file
      // maps to its parent directory.
      def findUri(forName: String, project: Project): Option[String] = {
        def uriToPath(uri: String) = {
          // On Windows a URI path such as "/C:/app" loses its leading slashes to become "C:/app".
          val rawPath = if (SystemInfo.isWindows && uri.startsWith("/")) uri.dropWhile(_ == '/') else uri
          val systemDependentPath = toSystemDependentName(rawPath)
          JPath.of(systemDependentPath)
        }

        Option(Play2SbtStructureSettings.getInstance(project).getProjectUri(forName))
          .map(uri => uriToPath(uri))
          .collect {
            case path if Files.exists(path) =>
              if (Files.isDirectory(path)) path.toCanonicalPath.toString
              else path.getParent.toCanonicalPath.toString
          }
      }

      try {
        val finalPlay2Home =
          if (config.play2IsNonDefaultInstallDirUsed) {
            val play2Home = JPath.of(config.play2NonDefaultInstallDir)
            if (Files.exists(play2Home))
              Some(play2Home.toCanonicalPath.toString)
            else None
          } else {
            // A Play home guessed for the whole project means no install directory is passed;
            // otherwise a standalone home is looked up from the module.
            if (Play2Util.guessPlay2Home(module.getProject).isDefined) None
            else Play2Util.guessPlay2StandaloneHome(module)
          }

        // the port argument is only passed for an explicit, non-default port
        val runCommand = (
          if (config.play2isAutoReloadEnabled) RUN_WITH_AUTO_RELOAD_COMMAND 
          else RUN_COMMAND
        ) + (if (myUri.getPort == 9000 || myUri.getPort < 0) "" else " " + myUri.getPort)

        // An explicit Play module chosen in the compiler settings takes priority as the working
        // directory.
        val play2BaseModuleDir =
          Option(Play2CompilerSettings.getInstance(project).PROJECT_PLAY_MODULE)
            .flatMap(a => Option(ModuleManager.getInstance(project).findModuleByName(a)))
            .flatMap(a => findUri(a.getName, project))

        val sbtModuleName = SbtUtil.getSbtModuleData(module).map(_.id).getOrElse(module.getName)

        // Fallback order: the Play module above, the sbt module id, the externally linked module,
        // then the project name; None if no recorded path exists.
        val workDir: Option[String] = play2BaseModuleDir
          .orElse(findUri(sbtModuleName, project))
          .orElse(Play2Util.findExternalLinkedModule(project).flatMap(m => findUri(m.getName, project)).orElse(findUri(project.getName, project)))

        // The sbt shell switches to the module's project before running, so the run command
        // applies to that subproject.
        val commands = List("project " + sbtModuleName, runCommand)
        // Version order: the linked project's version, then the version read from the install
        // directory, then the fixed default.
        val playVersion = Play2Util.getPlay2LinkedVersion(module.getProject) getOrElse {
          finalPlay2Home.map(Play2JPSUtil.getPlay2Version).getOrElse("2.3.5")
        }
        val commandLineBuilder = new SbtLauncherCommandLineBuilder(finalPlay2Home, playVersion)

        def createJavaParams(sdk: Sdk): Option[JavaParameters] = {

          // Env file values are added second, so they replace same-named variables from
          // play2EnvVariables.
          def getEnvVariables: java.util.Map[String, String] = {
            val environmentVariables: java.util.Map[String, String] = new java.util.HashMap[String, String]()
            environmentVariables.putAll(config.play2EnvVariables)
            environmentVariables.putAll(EnvFilesUtilKt.configureEnvsFromFiles(config, true))

            environmentVariables
          }

          // JVM options are ordered as debug agent, user options, then -Didea.managed=true.
          commandLineBuilder.createJavaParams(
            commands,
            sdk,
            appHome,
            config.enableSbtGlobalPlugins,
            getEnvVariables.asScala.toMap,
            project,
            jvmOptions = getDebugVmOption.toSeq ++ config.play2JvmOptions :+ "-Didea.managed=true",
            workDir
          )
        }

        // A None from the builder is reported as a missing Play install directory.
        createJavaParams(sdk) match {
          case Some(params) => params
          case _ => throw cannotFindInstallDirException
        }
      } catch {
        // An I/O failure is shown to the user in a dialog and then ends the launch with the same
        // install-directory exception.
        case ioe: IOException =>
          Messages.showErrorDialog(ioe.getMessage, Play2Bundle.message("play.2.configuration.error"))
          throw cannotFindInstallDirException
      }
    }

    override def createConsole(executor: Executor): ConsoleView = new Play2RunConfConsole(config.getProject)

    override def startProcess(): OSProcessHandler = {
      // The killable handler lets the IDE stop the sbt process; the listener reports its
      // termination in the console.
      val processHandler = new KillableColoredProcessHandler(createCommandLine)
      ProcessTerminatedListener.attach(processHandler)
      processHandler
    }
  }
}

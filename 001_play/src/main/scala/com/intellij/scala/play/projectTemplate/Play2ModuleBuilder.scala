/*
 * Creates a Play 2 module from the IDE's new-module wizard. It copies a skeleton application from
 * the Play 2 home into the module directory and fills in its name, Play version and a random
 * application secret. It then runs two sbt launcher commands one after the other on a pool thread,
 * while a progress window shows their output. The builder gathers the home path, skeleton and
 * highlighting choice through the wizard step, and validate stores both projects, which
 * createModule needs afterwards. createModule blocks on a semaphore that the last command
 * releases, then loads the generated .iml and adjusts the SDK, Scala facet and highlighting
 * settings.
 */
package com.intellij.scala.play.projectTemplate

import java.io.File
import java.nio.charset.Charset
import javax.swing.JComponent
import org.jetbrains.plugins.scala.config._
import scala.collection.mutable.HashMap
import com.intellij.execution.util.ExecutionErrorDialog
import com.intellij.execution.process._
import com.intellij.execution.configurations.{CommandLineBuilder, GeneralCommandLine, JavaParameters}
import com.intellij.execution.ExecutionException
import com.intellij.openapi.module.{ModuleType, Module, ModifiableModuleModel}
import com.intellij.openapi.progress.util.ProgressWindow
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.Semaphore
import com.intellij.scala.play.jpsSupport.playutil.{SbtLauncherCommandLineBuilder, Play2SbtLauncherErrorAssembler, Play2JPSUtil}
import com.intellij.openapi.roots.{ModuleRootModificationUtil, ProjectRootManager}
import java.util.concurrent.{Executors, Future}
import com.intellij.openapi.projectRoots._
import java.util.Random
import com.intellij.openapi.ui.Messages
import org.jetbrains.plugins.scala.components.{TypeAwareHighlightingApplicationState, HighlightingAdvisor}
import com.intellij.tools.Tool
import com.intellij.ide.util.projectWizard._
import com.intellij.openapi.options.ConfigurationException
import java.security.SecureRandom
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.{Condition, Key, InvalidDataException}
import com.intellij.openapi.actionSystem.{DataContext, AnActionEvent}
import com.intellij.openapi.vfs.StandardFileSystems

class Play2ModuleBuilder extends ExistingModuleLoader {
  /**
   * Lazy, so the path is read only on first use, after the wizard has set the module file path.
   */
  private[this] lazy val moduleFile: File = new File(getModuleFilePath)
  def getPlay2HomePath: String = myPlay2Home
  def getSkeletonType: Int = skeletonType
  def isTypeAwareHighlightingEnabled: Boolean = typeAwareHighlightingEnabled
  def setSkeletonType(skeleton: Int) {
    skeletonType = skeleton
  }

  def setPlay2HomePath(path: String) {
    myPlay2Home = path
  }

  def setTypeAwareHighlightingEnabled(enabled: Boolean) {
    typeAwareHighlightingEnabled = enabled
  }

  /**
   * Progress text lines longer than this are cut to this many characters, ending in "...".
   */
  private val maxTextLength: Int = 75

  /**
   * Each output line adds 1/100 to a runner's progress fraction, so 100 lines of output move one
   * runner a whole unit before the clamp at 1.0.
   */
  private val maxMessagesCount: Double = 100.0

  private[this] var skeletonType: Int = 0

  private[this] var myPlay2Home: String = null

  private[this] var oldProject: Project = null

  private[this] var newProject: Project = null

  private[this] var typeAwareHighlightingEnabled: Boolean = false

  /**
   * Taken by runPlay2ModuleCreator before the commands start and released when the last command's
   * process ends; createModule waits on it.
   */
  private[this] val externalModuleCreated: Semaphore = new Semaphore

  /**
   * Keys are the skeleton type values: 0 and 1 come from the group constructor, 2 maps to the
   * empty skeleton.
   */
  private[this] val projectSkeletonsMap: Map[Int, String] = Map(0 -> "scala-skel", 1 -> "java-skel",
    2 -> "empty-skel")

  /**
   * A "Java" group selects skeleton 1 (java-skel); any other group, null included, selects 0
   * (scala-skel).
   */
  def this(group: String) {
    this ()
    setSkeletonType(if (group == "Java") 1 else 0)
  }

  private[this] var myNewModuleFilesDir: File = null

  /**
   * Computed once and cached. If the module name matches the new project's name, the .iml's own
   * directory is used. Otherwise that directory is deleted, which java.io.File only does when it
   * is empty, and its parent is used. This reads newProject, so validate must have run first.
   */
  private[this] def getModuleFilesDir: File = {
    if (myNewModuleFilesDir == null) {
      myNewModuleFilesDir = {
        if (getName == newProject.getName) moduleFile.getParentFile
        else {
          moduleFile.getParentFile.delete()
          moduleFile.getParentFile.getParentFile
        }
      }
    }

    myNewModuleFilesDir
  }

  /**
   * Resolves to <play home>/framework/skeletons/<skeleton dir>; validate checks that this
   * directory exists before any module is created.
   */
  private[this] def getSkeletonDir: File = {
    new File(getPlay2HomePath,
      List("framework", "skeletons", projectSkeletonsMap.get(getSkeletonType).getOrElse(0)).mkString(File.separator))
  }

  /**
   * A home path saved from an earlier run pre-fills the field. A new project gets the full
   * settings component, while adding to an existing project gets only the home path field. Only
   * Java SDKs are offered.
   */
  override def modifySettingsStep(settingsStep: SettingsStep): ModuleWizardStep = {
    val settings: Play2ProjectTemplateSettings = new Play2ProjectTemplateSettings
    val savedSettings: Play2ProjectTemplatePersistentState = Option(Play2ProjectTemplatePersistentState.getInstance).getOrElse(new Play2ProjectTemplatePersistentState)
    if (savedSettings.HOME_PATH != null) {
      settings.setPlay2HomePath(savedSettings.HOME_PATH)
    }
    if (settingsStep.getContext.isCreatingNewProject)
      settingsStep.addSettingsComponent(settings.getComponent)
    else
      settingsStep.addSettingsField("Play 2 home: ", settings.getPlay2HomeField)
    settingsStep.addExpertPanel(settings.createTypeAwareHighlightingCheckbox(false))
    new SdkSettingsStep(settingsStep, this, new Condition[SdkTypeId]() {
      def value(t: SdkTypeId): Boolean = t != null && t.isInstanceOf[JavaSdk]
    }) {
      // Copies the wizard's choices into the builder, saves the home path in the persistent state
      // for next time, and hands the chosen JDK to the wizard context.
      override def updateDataModel() {
        val homePath: String = settings.getPlay2HomePath
        setPlay2HomePath(homePath)
        setTypeAwareHighlightingEnabled(settings.isTypeAwareHighlightingEnabled)
        savedSettings.HOME_PATH = homePath
        settingsStep.getContext.setProjectJdk(myJdkComboBox.getSelectedJdk)
      }

      override def getComponent: JComponent = null
    }
  }

  /**
   * Returns Nothing, so callers such as createPlay2Params can use it in any expression position.
   */
  @inline private[this] def errorWhileCreatingModule(message: String): Nothing = {
    throw new InvalidDataException(message)
  }

  /**
   * Needs validate to have set oldProject and newProject, because getModuleFilesDir and the SDK
   * lookup both read newProject.
   */
  override def createModule(moduleModel: ModifiableModuleModel): Module = {
    val play2HomePath: String = getPlay2HomePath
    val skeletonDir: File = getSkeletonDir
    val moduleFilesDir: File = getModuleFilesDir

    val random: java.util.Random = new SecureRandom()
    // Each of 64 characters is '0' plus 0..73, that is code points 48 to 121. Every run of
    // backslashes is then turned into one "/". replaceAttribute passes the secret as a replaceAll
    // replacement, where a backslash is treated as an escape.
    val newSecret = (for (i <- 1 to 64) yield (random.nextInt(74) + '0').asInstanceOf[Char]).mkString.replaceAll("\\\\+", "/")
    FileUtil.copyDirContent(skeletonDir, moduleFilesDir)
    replaceAttribute(new File(moduleFilesDir, "project" + File.separator + "Build.scala"), ("""%APPLICATION_NAME%""", getName))
    replaceAttribute(new File(moduleFilesDir, "project" + File.separator + "plugins.sbt"), ("""%PLAY_VERSION%""", Play2JPSUtil.getPlay2Version(play2HomePath)))
    replaceAttribute(new File(moduleFilesDir, "conf" + File.separator + "application.conf"), ("""%APPLICATION_SECRET%""", newSecret))

    // Refreshes the virtual file system so the IDE sees files written by the external process, and
    // aborts creation with InvalidDataException if the file is still missing.
    def refreshAndFind(file: File) {
      StandardFileSystems.local().refreshAndFindFileByPath(file.getCanonicalPath)
      if (!file.exists) errorWhileCreatingModule("Cannot create module")
    }

    // The external commands may rewrite misc.xml. Its content and timestamp are captured here and
    // written back when the generated .iml lives under .idea_modules.
    val miscXml = new File(getModuleFilesDir, ".idea" + File.separator + "misc.xml")
    val xmlSavedContent = if (miscXml.exists) FileUtil.loadFile(miscXml) else ""
    val modDate = miscXml.lastModified

    // Returns once the progress dialog has finished. It throws through errorWhileCreatingModule if
    // the user cancelled or the launcher reported an error.
    Play2ModuleBuilder.runPlay2ModuleCreator(play2HomePath, oldProject, newProject, externalModuleCreated,
      maxTextLength, maxMessagesCount, getModuleFilesDir, ProjectRootManager.getInstance(newProject).getProjectSdk, errorWhileCreatingModule)

    // Blocks until the last runner's process has terminated and released the semaphore.
    externalModuleCreated.waitFor()
    if (moduleFile.exists) {
      refreshAndFind(moduleFile)
    } else {
      // The generator placed the .iml under .idea_modules, so the builder's module file path is
      // redirected there before the parent loader reads it.
      val newModuleFile = new File(moduleFilesDir, ".idea_modules" + File.separator + moduleFile.getName)
      setModuleFilePath(newModuleFile.getCanonicalPath)
      refreshAndFind(newModuleFile)
      refreshAndFind(new File(moduleFilesDir, ".idea" + File.separator + "libraries"))

      FileUtil.writeToFile(miscXml, xmlSavedContent)
      miscXml.setLastModified(modDate)
    }

    // The parent loader reads the .iml found above; postprocessing then acts on the loaded module.
    val module: Module = super.createModule(moduleModel)
    Play2ModuleBuilder.postprocessCreatedModule(module, newProject, isTypeAwareHighlightingEnabled)
    module
  }

  /**
   * Besides checking, this stores both projects, so createModule depends on a successful call
   * here. Returning false stops creation after an error dialog, either for a missing skeleton
   * directory or for a destination project without an SDK.
   */
  override def validate(current: Project, dest: Project): Boolean = {
    val skeletonDir: File = getSkeletonDir
    if (!skeletonDir.exists || !skeletonDir.isDirectory) {
      Messages.showMessageDialog("Invalid Play 2.0 dir, cannot find " + skeletonDir.getCanonicalPath, "Cannot create module", Messages.getErrorIcon)
      return false
    }
    if (ProjectRootManager.getInstance(dest).getProjectSdk == null) {
      Messages.showMessageDialog("Cannot create module without JDK", "Cannot create module", Messages.getErrorIcon)
      return false
    }
    oldProject = current
    newProject = dest
    true
  }

  /**
   * The first element is a regex pattern and the second a replaceAll replacement, so "$" and "\"
   * in it are special. A missing file is skipped without error.
   */
  private[this] def replaceAttribute(file: File, attributes: (String, String)) {
    if (file.exists)
      FileUtil.writeToFile(file, FileUtil.loadFile(file).replaceAll(attributes._1, attributes._2))
  }

  private[this] def fixPlay2_0_4Iml(play2HomePath: String): String =  {
    val simpleName: String = moduleFile.getName
    val buildName: String = simpleName.substring(0, simpleName.length - 4) + "-build.iml"
    val invalidSimpleModule = new File(getModuleFilesDir, ".idea_modules" + File.separator + simpleName)
    val buildModule = new File(getModuleFilesDir, ".idea_modules" + File.separator + buildName)
    if (!moduleFile.createNewFile())
      throw new ConfigurationException("Cannot create " + moduleFile.getName + "; check IDEA's write permission")
    val contentsSimple: String = FileUtil.loadFile(invalidSimpleModule)
    val contentsBuild: String = FileUtil.loadFile(buildModule)

    def cannotFix: String = {
      moduleFile.delete
      invalidSimpleModule.getCanonicalPath
    }

    def dumbCreate: String = {
      FileUtil.writeToFile(moduleFile, contentsSimple.replace("$MODULE_DIR$/../", "$MODULE_DIR$/"))
      FileUtil.delete(invalidSimpleModule.getParentFile)
      moduleFile.getCanonicalPath
    }

    val startFrom: Int = contentsSimple.indexOf("<content")
    val endFrom: Int = contentsSimple.indexOf("</content>")
    if (startFrom == -1 || endFrom == -1) return cannotFix

    val (rootStart, rootEnd) = {
      val start = contentsSimple.indexOf("<root")
      if (start == -1) return dumbCreate
      val end1 = contentsSimple.indexOf("</root>")
      val end = if (end1 == -1) contentsSimple.substring(start).indexOf("/>") else end1 + 7
      if (end == -1) return dumbCreate
      (start, end + 2)
    }

    val (startTo, endTo) = {
      val e = contentsBuild.indexOf("</content>")
      val s = contentsBuild.indexOf("<content")
      if (e == -1 || s == -1) return dumbCreate
      (s, e)
    }

    val buildEntries: String = contentsBuild.substring(endTo)
    val buildEntriesStart: Int = {
      val i = buildEntries.indexOf("<root")
      if (i == -1) return dumbCreate
      i
    }
    FileUtil.writeToFile(moduleFile, contentsBuild.substring(0, startTo) +
      contentsSimple.substring(startFrom, endFrom).replace("$MODULE_DIR$/../", "$MODULE_DIR$/") +
      buildEntries.substring(0, buildEntriesStart) +
      contentsSimple.substring(rootStart, rootEnd).replace("$MODULE_DIR$/../", "$MODULE_DIR$/") +
      buildEntries.substring(buildEntriesStart))
    moduleFile.getCanonicalPath
  }

  override def getModuleType(): ModuleType[_ <: ModuleBuilder] = Play2ModuleType.instance
}

object Play2ModuleBuilder {
  /**
   * Runs the generate-idea and compile-test launcher commands in that order on one worker thread,
   * with a progress window owned by oldProject. Each runner's progress starts at its share of the
   * chain: 0.0 for the first and 0.5 for the second.
   */
  def runPlay2ModuleCreator(play2HomePath: String, oldProject: Project, newProject: Project, externalLock: Semaphore, maxTextLength: Int,
                           maxMessagesCount: Double, appHome: File, sdk: Sdk, error: (String) => Nothing) {

    // Parameters that cannot be built abort through error, which throws, before any process is
    // started.
    def createPlay2Params(command: String, commandLineBuilder: SbtLauncherCommandLineBuilder): JavaParameters = {
        commandLineBuilder.createJavaParams(command, sdk, appHome, false, HashMap.empty) match {
          case Some(parameters) => parameters
          case _ => error("Cannot find Play 2 install dir")
        }
    }

    // Taken here, before any runner is created, so createModule's waitFor cannot return before the
    // last process has ended.
    externalLock.down()
    val progressWindow = new ProgressWindow(true, false, oldProject, null, "Cancel") {
      def show() {
        showDialog()
      }

      // Cancelling also stops the window. The caller sees isCanceled afterwards, cancels the
      // future and aborts.
      override def cancel() {
        super.cancel()
        stop()
      }
    }
    progressWindow.setFraction(0.0)
    progressWindow.setText("Creating Play 2 Module")
    progressWindow.setTitle("Creating Play 2 Module")
    val errorAssembler = new Play2SbtLauncherErrorAssembler
    val commandLineBuilder = new SbtLauncherCommandLineBuilder(play2HomePath)
    progressWindow.start()
    // Yields a factory rather than a Tool, so executeChain can supply each runner's starting ratio
    // when it runs.
    def createPlay2Runner(cmd: GeneralCommandLine, isLast: Boolean) =
      (progress: ProgressWindow, currentRatio: Double) => new Tool { tool =>
        def processTerminated(event: ProcessEvent) {
          if (isLast) {
            if (!progressWindow.isCanceled && progressWindow.isRunning) progressWindow.stop()
            externalLock.up()
          }
        }

        def processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {}

        def startNotified(event: ProcessEvent) {}

        override def execute(event: AnActionEvent, dataContext: DataContext, executionId: Long, processListener: ProcessListener): Boolean = {
          try {
            val handler: OSProcessHandler = new OSProcessHandler(cmd.createProcess, cmd.getCommandLineString, Charset.forName("UTF-8"))
            handler.addProcessListener(new ProcessListener {
              var count: Double = 0.0

              // Only the last runner's end stops the progress and releases the lock.
              def processTerminated(event: ProcessEvent) {
                tool.processTerminated(event)
              }

              def processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {}

              def stopDueToError() {
                handler.destroyProcess()
              }

              def startNotified(event: ProcessEvent) {}

              // The fraction grows with the line count: 30 lines into the second runner gives 0.5
              // + 30/100 = 0.8. Blank lines still count but are not shown, and a line the error
              // assembler matches kills the process.
              def onTextAvailable(event: ProcessEvent, outputType: Key[_]) {
                count += 1
                val fraction = {
                  val incRate: Double = count / maxMessagesCount
                  currentRatio + incRate
                }
                Option(event.getText).foreach(s =>
                  if (s.trim.length > 0) {
                    // A 90-character line becomes its first 72 characters plus "...", which is 75
                    // characters in all.
                    progress.setText2(if (s.length <= maxTextLength) s else s.substring(0, maxTextLength - "...".length) + "...")
                    if (errorAssembler.filter(s.trim)) {
                      stopDueToError()
                    }
                  })
                progress.setFraction(if (fraction >= 1.0) 1.0 else fraction)
              }
            })
            handler.startNotify()
            // The next runner starts only once this process has ended.
            handler.waitFor()
          } catch {
            // Failing to start the process shows a dialog and returns false, which executeChain
            // ignores, so the chain moves on to the next runner.
            case e: ExecutionException =>
              ExecutionErrorDialog.show(e, "Cannot run Play 2", oldProject)
              return false
          }
          true
        }
      }

    // With two runners the step is 0.5. execute blocks until its process ends, so the commands run
    // strictly one after the other.
    def executeChain(runners: List[(ProgressWindow, Double) => Tool], progress: ProgressWindow) {
      var ratio: Double = 0.0
      val step: Double = 1.0 / runners.length
      for (runner <- runners) {
        runner(progress, ratio).execute(null, null, new Random(System.currentTimeMillis).nextInt(Integer.MAX_VALUE), null)
        ratio += step
      }
    }

    def executeWithProgress(executor: ProgressWindow => Unit): Future[_] = {
      val pool = Executors.newSingleThreadExecutor
      // The submitted chain still runs to its end; the pool's thread goes with it.
      try pool.submit(new Runnable {
        def run() {
          executor(progressWindow)
        }
      }) finally pool.shutdown()
    }

    // The compile-test runner is marked last, so only its termination stops the progress window
    // and releases the semaphore.
    val runners = List(
      createPlay2Runner(CommandLineBuilder.createFromJavaParameters(createPlay2Params(Play2JPSUtil.GENERATE_IDEA_COMMAND, commandLineBuilder)), isLast = false),
      createPlay2Runner(CommandLineBuilder.createFromJavaParameters(createPlay2Params(Play2JPSUtil.COMPILE_TEST_COMMAND, commandLineBuilder)), isLast = true))

    val ready: Future[_] = executeWithProgress(executeChain(runners, _))

    // After the dialog, a cancel is checked first, then any error the assembler collected from the
    // output. Only after both checks does ready.get wait for the chain to finish.
    progressWindow.show()
    if (progressWindow.isCanceled) {
      ready.cancel(true)
      error("Module creation cancelled")
    } else {
      if (errorAssembler.needShowError()) {
        // error already throws, so this throw is never reached; it only gives the branch type
        // Nothing.
        throw error(errorAssembler.getError match {
          case Some(errorMessage) => "Cannot create Play 2 module: " + errorMessage
          case None => "Cannot create Play 2 module: "
        })
      }
      ready.get
    }
  }

  /**
   * The module inherits the project SDK. An existing Scala facet is kept and a missing one is
   * created, with the compiler library filled in either way.
   */
  def postprocessCreatedModule(module: Module, project: Project, isTypeAwareHighlightingEnabled: Boolean) {
    // If the facet's compiler library id already resolves in the project, it is left alone.
    // Otherwise the first Scala-like project-level library becomes the compiler, and with no such
    // library the facet stays unchanged.
    def setScalaCompiler(facet: ScalaFacet) {
      Libraries.findBy(facet.compilerLibraryId, project) match {
        case Some(_) => // already set
        case None =>
          val (compilerLibs, _) = Libraries.filterScalaLikeLibraries(Libraries.findBy(LibraryLevel.Project, project))
          compilerLibs.headOption.foreach {
            lib => facet.compilerLibraryId = new LibraryId(lib.getName, LibraryLevel.Project)
          }
      }
    }

    ModuleRootModificationUtil.setSdkInherited(module)
    ScalaFacet.findIn(module) match {
      case Some(facet) => setScalaCompiler(facet)
      case None => ScalaFacet.createIn(module, setScalaCompiler(_))
    }

    // When enabled, the project turns type-aware highlighting on and stops suggesting it, while
    // the application-wide suggestion flag is set back on.
    if (isTypeAwareHighlightingEnabled) {
      val typeAwareSettings = HighlightingAdvisor.getInstance(module.getProject).getState
      typeAwareSettings.setSUGGEST_TYPE_AWARE_HIGHLIGHTING(false)
      typeAwareSettings.setTYPE_AWARE_HIGHLIGHTING_ENABLED(true)
      TypeAwareHighlightingApplicationState.getInstance.setSuggest(true)
    } else {
      // stop suggesting type aware highlighting application-wide
      TypeAwareHighlightingApplicationState.getInstance.setSuggest(false)
    }
  }
}

/*
 * Compiles Play modules inside a JPS build by running an external process with
 * Play2JPSUtil.COMPILE_TEST_COMMAND in each module's content root. For every module in a chunk,
 * build resolves a compilation URL, the kind of Play install and an app directory. A standalone
 * install runs its play or play.bat launcher; an sbt-downloaded install runs the sbt-launch.jar
 * found next to this plugin's jar, using the module's JDK. All process output goes through one
 * shared Play2SbtCompilerMessageProcessor into the compile context, and the build aborts once that
 * processor reports errors.
 */
package com.intellij.scala.play.jpsSupport

import com.intellij.execution.process.{BaseOSProcessHandler, ProcessEvent, ProcessHandler, ProcessListener}
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.{Key, SystemInfo}
import com.intellij.scala.play.jpsSupport.playutil.{Play2JPSUtil, Play2SbtCompilerMessageProcessor}
import com.intellij.util.execution.ParametersListUtil
import org.jetbrains.jps.ModuleChunk
import org.jetbrains.jps.builders.DirtyFilesHolder
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor
import org.jetbrains.jps.incremental.java.JavaBuilder
import org.jetbrains.jps.incremental.messages.{BuildMessage, CompilerMessage, CustomBuilderMessage}
import org.jetbrains.jps.incremental.{BuilderCategory, CompileContext, ExternalProcessUtil, ModuleBuildTarget, ModuleLevelBuilder}
import org.jetbrains.jps.model.java.JpsJavaSdkType
import org.jetbrains.jps.model.module.{JpsModule, JpsModuleSourceRoot}
import org.jetbrains.jps.service.SharedThreadPool
import org.jetbrains.plugins.scala.util.ManifestHandler

import java.nio.charset.Charset
import java.nio.file.{Files, Path, Paths}
import java.util.concurrent.Future
import scala.jdk.CollectionConverters._
import scala.util.Using

final class Play2TemplateJpsBuilder extends ModuleLevelBuilder(BuilderCategory.SOURCE_GENERATOR) {

  import Play2TemplateJpsBuilder._

  override def getPresentableName(): String = "Play 2 Compiler Stub"

  override def buildStarted(context: CompileContext): Unit = {
    super.buildStarted(context)
    // The Java builder is switched off for this compile context only when the check holds for
    // every module of the project, not just the current chunk.
    if (Play2JPSUtil.checkAll(context.getProjectDescriptor.getProject.getModules))
      JavaBuilder.IS_ENABLED.set(context, false)
  }

  override def build(context: CompileContext,
                     chunk: ModuleChunk,
                     dirtyFilesHolder: DirtyFilesHolder[JavaSourceRootDescriptor, ModuleBuildTarget],
                     outputConsumer: ModuleLevelBuilder.OutputConsumer): ModuleLevelBuilder.ExitCode = {

    // True when the root's parent directory has an entry named "app". For example, root /p/test
    // lists /p and finds /p/app. Using.resource closes the listing stream.
    def checkSourceRoot(sourceRoot: JpsModuleSourceRoot) = {
      val parentPath = sourceRoot.getPath.getParent
      parentPath!=null && java.nio.file.Files.isDirectory(parentPath) &&
        Using.resource(java.nio.file.Files.list(parentPath)) {
          _.anyMatch(p => p.getFileName.toString == "app")
        }
    }

    // Prefers a source root whose own name is "app", then any root that has an "app" sibling. The
    // found app path is then mapped to its parent, so the result is the directory that holds app.
    def findAppDirInModule(m: JpsModule): Option[Path] = {
      /* todo refactor with JPS file index*/
      val sourceRoots = m.getSourceRoots().toArray(Array.empty[JpsModuleSourceRoot])

      // Roots without a parent are left out of the first search.
      val appSourceRoot = sourceRoots.filter(_.getPath.getParent!=null).collectFirst {
        case sourceRoot if sourceRoot.getPath.getFileName.toString == "app" => sourceRoot.getPath
      }
      val appPath = appSourceRoot.orElse(
        sourceRoots.collectFirst {
          case root if checkSourceRoot(root) => root.getPath.getParent.resolve("app")
        }
      )

      //handle app dir
      appPath.map { p =>
        // For /p/app this yields /p; a path without a parent is returned as is.
        if (p.getParent != null)
          p.getParent
        else
          p
      }
    }

    def getPlay2HomeRecursive(mod: JpsModule): (Play2JPSUtil.PlayInstallType, JpsModule) =
      (Play2JPSUtil.smartGuessPlay2Home(mod), mod)

    // The listener is added before startNotify so no output is lost. Each text chunk is trimmed
    // and passed to the processor, and any messages it returns go to the context. waitFor blocks
    // until the process ends.
    def enhanceAndWait(handler: ProcessHandler, errorAssembler: Play2SbtCompilerMessageProcessor, context: CompileContext): Unit = {
      handler.addProcessListener(new ProcessListener {
        override def onTextAvailable(event: ProcessEvent, outputType: Key[_]): Unit = {
          errorAssembler
            .processMessage(event.getText.trim)
            .foreach(context.processMessage)
        }
      })
      handler.startNotify()
      handler.waitFor()
    }

    // If any module of the chunk fails the check, the builder does nothing and reports OK.
    if (!Play2JPSUtil.checkAll(chunk.getModules))
      return ModuleLevelBuilder.ExitCode.OK

    // Stage1 pairs each module with its compilation URI, and stage2 drops modules without one.
    // Stage3 turns a standalone install into a launcher path and an sbt-downloaded install into
    // None; other install kinds are dropped. Stage4 drops launchers whose file does not exist, and
    // the final collect drops modules with no app directory.
    val playModuleInfo = {
      val stage1 = chunk.getModules.asScala.map(m => (m, Play2JPSUtil.getCompilationUriForTheModule(m))).toSet
      val stage2 = stage1 collect {
        case (m, Some(contentRootUrl)) => (m, getPlay2HomeRecursive(m), Play2JPSUtil.pathFromUrl(contentRootUrl))
      }
      val stage3 = stage2 collect {
        case (original, (install: Play2JPSUtil.StandaloneInstall, m), contentUrl) =>
          // For install path /opt/play the launcher is /opt/play/play, or /opt/play/play.bat on
          // Windows.
          val p = Paths.get(install.path)
          (original, (m, Some(p.resolve(if (SystemInfo.isWindows) "play.bat" else "play"))), contentUrl)
        case (original, (_: Play2JPSUtil.SbtDownloadedInstall, m), contentUrl) =>
          (original, (m, None), contentUrl)
      }

      val stage4 = stage3 collect {
        case (original, (m, launcher @ Some(launcherFile)), contentUrl) if Files.exists(launcherFile) => (launcher, findAppDirInModule(m), original, contentUrl)
        case (original, (m, None), contentUrl)                                                          => (None, findAppDirInModule(m), original, contentUrl)
      }

      (stage4 collect {
        case (launcher, Some(appDir), m, contentUrl) => (launcher, appDir, m, contentUrl)
      }).toArray
    }

    if (playModuleInfo.isEmpty)
      return ModuleLevelBuilder.ExitCode.OK

    // A count that differs from the chunk size means some modules were filtered out; this only
    // emits an info message.
    if (playModuleInfo.length != chunk.getModules.size())
      context.processMessage(new CompilerMessage(getName, BuildMessage.Kind.INFO, "Non-Play modules will be compiled with sbt"))

    // One processor serves every module in the chunk, so hasErrors reflects all output seen so
    // far.
    val errorAssembler = new Play2SbtCompilerMessageProcessor

    playModuleInfo foreach {
      case (Some(cmdLauncher), appDir, _, contentRoot) =>
        val processBuilder = new ProcessBuilder()
        val cmdLine = List(cmdLauncher.toAbsolutePath.normalize.toString, Play2JPSUtil.COMPILE_TEST_COMMAND)
        processBuilder.command(cmdLine.asJava)
        processBuilder.directory(Paths.get(contentRoot).toFile)
        val process = processBuilder.start()

        val handler         = new BaseOSProcessHandler(process, cmdLine.mkString(" "), null) {
          // Output-reading tasks run on the JPS shared thread pool.
          override def executeTask(task: Runnable): Future[_] = SharedThreadPool.getInstance().submit(task)
        }
        enhanceAndWait(handler, errorAssembler, context)

        // This return leaves build itself, not just the foreach closure, so the remaining modules
        // are not compiled.
        if (errorAssembler.hasErrors) return ModuleLevelBuilder.ExitCode.ABORT
      case (None, appDir, currentModule, contentRoot) =>
        /* we use binary packed SBT as the last resort (hopefully embedded into plugin internals)*/
        val sbtLauncher = sbtLauncherJar
        // When the jar is absent, the module is skipped without any message.
        if (Files.exists(sbtLauncher)) {
          val jdk = currentModule.getSdk(JpsJavaSdkType.INSTANCE)
          val javaExec = JpsJavaSdkType.getJavaExecutable(jdk)
          /* 1. find the main class inside the jar */
          val mainClass = ManifestHandler.apply(sbtLauncher).getMainClass.getOrElse("xsbt.boot.Boot")

          /* 2 setup options */
          val options = {
            val settings = JpsPlay2ModelSerializerExtension.getAdditionalSettings(context.getProjectDescriptor.getProject).SBT_OPTIONS
            // With no SBT_OPTIONS the defaults are used unchanged; otherwise the user string is
            // split into arguments and merged over them.
            if (settings==null) Play2JPSUtil.DEFAULT_VM_OPTIONS else {
              mergeSettings(Play2JPSUtil.DEFAULT_VM_OPTIONS, ParametersListUtil.parseToArray(settings))
            }
          }

          /* 3. compose command line, mb try to get list of testable source sets to limit...*/
          val cmd = ExternalProcessUtil.buildJavaCommandLine(javaExec,
            mainClass,
            java.util.Collections.emptyList(),
            java.util.Arrays.asList(sbtLauncher.toAbsolutePath.normalize.toString),
            java.util.Arrays.asList(options.toArray: _*),
            java.util.Arrays.asList(Play2JPSUtil.COMPILE_TEST_COMMAND),
            false)

          /* 4. run the bloody thing */
          val process = new ProcessBuilder().command(cmd).directory(Paths.get(contentRoot).toFile).start()
          val cmdLine = cmd.asScala.mkString(" ")
          val handler = new BaseOSProcessHandler(process, cmdLine, Charset.defaultCharset())
          enhanceAndWait(handler, errorAssembler, context)

          if (errorAssembler.hasErrors) return ModuleLevelBuilder.ExitCode.ABORT
        }
      case _ =>
    }

    context.processMessage(new CustomBuilderMessage("Play2Builder", "compiled", "OK"))
    ModuleLevelBuilder.ExitCode.OK
  }

  override def getCompilableFileExtensions(): java.util.List[String] = Play2TemplateJpsBuilder.COMPILABLE_FILES_EXT

  //todo sbt-console output?
  private def mergeSettings(defaults: Iterable[String], usrs: Iterable[String]): Seq[String] = {
    // Each option is keyed by its name and rejoined with its value, and user entries override
    // defaults with the same key. For -Xmx512m against -Xmx2g, both use the key "-Xmx" and the
    // result is -Xmx2g. The result follows map order, not input order.
    val dstr = """-D(.*)""".r
    val xm = """-Xm(.*)""".r
    val xx = """-XX:(.*)""".r
    def splitSettings(s: Iterable[String]): Map[String, String] = s.map {
      case s @ dstr(suffix) =>
        // For -Dfoo=bar the key is -Dfoo and the value is "=bar", with the '=' kept, so joining
        // them restores the option.
        val i = suffix.indexOf('=')
        if (i == -1) {
          ("-D" + suffix, "")
        } else {
          ("-D" + suffix.substring(0, i), suffix.substring(i))
        }
      case s @ xm(suffix) =>
        if (suffix.isEmpty) {
          ("-Xm", "")
        } else {
          // The first character after -Xm becomes part of the key, so -Xms and -Xmx never collide.
          val c = suffix.head
          ("-Xm" + c, suffix stripPrefix c.toString)
        }
      case s @ xx(suffix) =>
        val i = suffix.indexOf('=')
        if (i == -1) {
          ("-XX:" + suffix, "")
        } else {
          ("-XX:" + suffix.substring(0, i), suffix.substring(i))
        }
      // Any other argument is its own key, so exact duplicates collapse into one.
      case x => (x, "")
    }.toMap

    ((splitSettings(defaults) ++ splitSettings(usrs)).map {
      case (a, "") => a
      case (a, b) => a + b
    }).toSeq
  }
}

object Play2TemplateJpsBuilder {

  def getName: String = "Play Compiler"

  /**
   * Throws a RuntimeException when PathManager finds no jar for this class.
   */
  private def getContainingJarPath: Path = {
    val myClass = getClass
    Option(PathManager.getJarPathForClass(myClass))
      .map(Paths.get(_))
      .getOrElse(
        throw new RuntimeException(s"Jar file not found for class $myClass")
      )
  }

  /**
   * The path is recomputed on every call and is not checked here; the caller tests Files.exists.
   */
  private def sbtLauncherJar = {
    // should be like .../plugins/intellij-scala/launcher/sbt-launch.jar
    val plyJpsJar = getContainingJarPath

    // this returns ".../plugins/intellij-scala"
    val pluginRoot = plyJpsJar.getParent.getParent
    pluginRoot.resolve("launcher").resolve("sbt-launch.jar")
  }

  /**
   * Only .scala.html is listed, and this same mutable list is returned by
   * getCompilableFileExtensions on every call.
   */
  private val COMPILABLE_FILES_EXT: java.util.ArrayList[String] = {
    val a = new java.util.ArrayList[String]()
    a.add(".scala.html")
    a
  }
}

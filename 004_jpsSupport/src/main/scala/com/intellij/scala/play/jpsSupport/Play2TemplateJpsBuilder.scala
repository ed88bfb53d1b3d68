/*
 * Runs a Play 2 or sbt compile process for each Play 2 module in a JPS chunk and relays the
 * process output as build messages. build pairs each module with its guessed Play home and keeps
 * only modules that have both a usable launcher kind and an app directory. If no module qualifies,
 * or no module has an application conf, the build does nothing. Standalone installs run the play
 * script, while sbt-downloaded installs run an sbt-launch.jar found near this builder's jar. One
 * message processor is shared by all modules, so an error from any process aborts the build before
 * later modules run.
 */
package com.intellij.scala.play.jpsSupport

import java.util.{Arrays, Collections}
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process._
import com.intellij.openapi.util.{SystemInfo, Key}
import com.intellij.scala.play.jpsSupport.playutil.Play2JPSUtil._
import com.intellij.scala.play.jpsSupport.playutil.Play2SbtCompilerMessageProcessor
import com.intellij.util.PathUtil
import org.jetbrains.jps.ModuleChunk
import org.jetbrains.jps.builders.DirtyFilesHolder
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor
import org.jetbrains.jps.incremental.messages.{BuildMessage, CompilerMessage}
import org.jetbrains.jps.incremental._
import org.jetbrains.jps.model.java.JpsJavaSdkType
import org.jetbrains.jps.model.module.{JpsModule, JpsModuleSourceRoot}
import java.io.File
import scala.reflect.ClassTag
import org.jetbrains.jps.service.SharedThreadPool

class Play2TemplateJpsBuilder extends ModuleLevelBuilder(BuilderCategory.SOURCE_PROCESSOR) {
  def getPresentableName(): String = "Play 2 Compiler Stub"

  /**
   * Finds the jar or directory holding T's class through PathUtil and throws if PathUtil returns
   * null.
   */
  def jarWith[T: ClassTag]: File = {
    val tClass: Class[_] = implicitly[ClassTag[T]].runtimeClass
    Option(PathUtil.getJarPathForClass(tClass)).map(new File(_)).getOrElse(throw new RuntimeException(s"Jar file not found for class ${tClass.getName}"))
  }
  
  def build(context: CompileContext,
            chunk: ModuleChunk,
            dirtyFilesHolder: DirtyFilesHolder[JavaSourceRootDescriptor, ModuleBuildTarget],
            outputConsumer: ModuleLevelBuilder.OutputConsumer): ModuleLevelBuilder.ExitCode = {
    // Prefers a source root that is itself named "app", otherwise takes the first root whose
    // parent holds an "app" entry, then returns that directory's parent: for /p/app the result is
    // /p.
    def findAppDirInModule(m: JpsModule): Option[File] = {
      val sourceRoots: Array[JpsModuleSourceRoot] = m.getSourceRoots.toArray(Array.empty[JpsModuleSourceRoot])
      val appRoot: Option[File] = sourceRoots.filter(root => root != null && root.getFile != null && root.getFile.getParentFile != null).collectFirst({ case root: JpsModuleSourceRoot if root.getFile.getName == "app" => root.getFile })
      val appDir: Option[File] = appRoot.orElse(sourceRoots.collectFirst({ case root: JpsModuleSourceRoot if root.getFile.getParentFile.list(exactMatchFilter("app")).length > 0 => root.getFile.getParentFile.listFiles(exactMatchFilter("app"))(0)}))
      appDir.map(f => if (f.getParentFile != null) f.getParentFile else f)
    }

    def hasApplicationConf: Boolean = {
      import collection.JavaConverters._
      chunk.getModules.asScala.exists(isConfInModule)
    }

    // The first collect maps standalone installs to play or play.bat and drops other install kinds
    // except SbtDownloadedInstall. The second drops standalone installs whose script does not
    // exist. The third drops modules with no app directory.
    val playModuleInfo = chunk.getModules.toArray(Array[JpsModule]()).map((m: JpsModule) => (m, smartGuessPlay2Home(m)))
      .collect {
        case (m: JpsModule, so: StandaloneInstall) => (m, Some(new File(so.path, if (SystemInfo.isWindows) "play.bat" else "play")))
        case (m: JpsModule, _: SbtDownloadedInstall) => (m, None)
      }.collect {
        case (m, launcher@Some(launcherFile)) if launcherFile.exists() => (launcher, findAppDirInModule(m), m)
        case (m, None) => (None, findAppDirInModule(m), m)
      }.collect {
        case (launcher, Some(appDir), m) => (launcher, appDir, m)
      }

    if (playModuleInfo.length == 0 || !hasApplicationConf) return ModuleLevelBuilder.ExitCode.OK

    // Fewer surviving entries than chunk modules means some were filtered out, which is reported
    // only as INFO.
    if (playModuleInfo.length != chunk.getModules.size) {
      context.processMessage(new CompilerMessage(Play2TemplateJpsBuilder.getName, BuildMessage.Kind.INFO, "Non play 2 modules will be excluded from compilation"))
    }

    // Turns trimmed output text into compiler messages and keeps an error flag that persists
    // across every module's process.
    val errorAssembler = new Play2SbtCompilerMessageProcessor()

    // Forwards the process output as compiler messages and blocks until the process ends
    def enhanceAndWait(handler: ProcessHandler) {
      handler.addProcessListener(new ProcessAdapter {
        override def onTextAvailable(event: ProcessEvent, outputType: Key[_]) {
          // Each chunk of output is trimmed before parsing, and any message the processor yields
          // goes straight to the build context.
          errorAssembler.processMessage(event.getText.trim).map { case message: CompilerMessage => context.processMessage(message) }
        }
      })
      // The listener is attached before startNotify so no early output is missed, and waitFor
      // makes modules run one after another.
      handler.startNotify()
      handler.waitFor()
    }

    playModuleInfo.foreach {
      case (Some(cmdLauncher), appDir, currentModule) =>
        val cmd = new GeneralCommandLine()
        cmd.setExePath(cmdLauncher.getCanonicalPath)
        cmd.setWorkDirectory(appDir)
        cmd.addParameter(COMPILE_TEST_COMMAND)
        val process = cmd.createProcess()
        // Runs the handler's output-reading tasks on the JPS shared thread pool.
        val handler = new BaseOSProcessHandler(process, null, null) {
          override def executeOnPooledThread(task: Runnable) = SharedThreadPool.getInstance().executeOnPooledThread(task)
        }
        enhanceAndWait(handler)
        if(errorAssembler.hasErrors) return ModuleLevelBuilder.ExitCode.ABORT
      case (None, appDir, currentModule)  =>
        // Two levels above this builder's jar, for example lib/x.jar resolves to
        // launcher/sbt-launch.jar; if that jar is missing, the module is skipped silently.
        val sbtLauncher = new File(jarWith[Play2TemplateJpsBuilder].getParentFile.getParentFile + File.separator + "launcher" + File.separator + "sbt-launch.jar")
        if (sbtLauncher.exists()) {
          val jdk = currentModule.getSdk(JpsJavaSdkType.INSTANCE)
          val javaExec = JpsJavaSdkType.getJavaExecutable(jdk)
          // Reads the main class from the launcher's manifest and falls back to xsbt.boot.Boot.
          val mainClass = new ManifestHandler(sbtLauncher).getMainClass.getOrElse("xsbt.boot.Boot")
          // The system properties turn off sbt log formatting and the jline terminal, so the
          // output reaching the processor is plain text.
          val cmd = org.jetbrains.jps.incremental.ExternalProcessUtil.buildJavaCommandLine(javaExec, mainClass, Collections.emptyList[String](), Arrays.asList(sbtLauncher.getCanonicalPath), Arrays.asList("-Xms512M", "-Xmx1024M", "-Xss1M", "-XX:+CMSClassUnloadingEnabled", "-XX:MaxPermSize=256M", "-Dfile.encoding=UTF-8", "-Dsbt.log.noformat=true", "-Djline.terminal=none"), Arrays.asList(COMPILE_TEST_COMMAND), false)
          val process = new ProcessBuilder().command(cmd).directory(appDir).start()
          val handler = new OSProcessHandler(process, null, java.nio.charset.Charset.defaultCharset())
          enhanceAndWait(handler)
          if(errorAssembler.hasErrors) return ModuleLevelBuilder.ExitCode.ABORT
        }
    }

    // Reached only when no process reported errors.
    ModuleLevelBuilder.ExitCode.OK
  }
}

/**
 * Name used as the source of the builder's INFO message.
 */
object Play2TemplateJpsBuilder {
  def getName = "Play 2 Compiler"
}

/*
 * Drives the Play 2 run configuration through the host. project makes a folder with the Play sbt
 * plugin and opens it. configuration creates a template configuration from the type's first
 * factory. env pairs it with the first registered runner that accepts the executor. parameters
 * builds the Java command line reflectively, so most checks need no running process. The tests
 * cover launching with the browser opened, debug attach, command-line contents, the project id
 * taken from build.sbt, persistence with legacy migration, the editor round trip, and console
 * formatting.
 */
package com.intellij.scala.play.runConfigurations

import com.intellij.execution.configurations.{ConfigurationTypeUtil, JavaCommandLineState, JavaParameters}
import com.intellij.execution.filters.OpenFileHyperlinkInfo
import com.intellij.execution.runners.{ExecutionEnvironment, ProgramRunner}
import com.intellij.execution.ui.{ConsoleViewContentType, RunContentManager}
import com.intellij.execution.{Executor, RunnerAndConfigurationSettings}
import com.intellij.ide.BrowserUtil
import com.intellij.idea.Main
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import org.jdom.Element
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class Play2RunConfigurationTest {
  private def project(dir: Path): Project = {
    for (d <- Seq("app/views", "conf", "project")) Files.createDirectories(dir.resolve(d))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Main.openProject(dir)
  }

  private def configuration(p: Project) = ConfigurationTypeUtil.findConfigurationType(classOf[Play2RunConfigurationType])
    .getConfigurationFactories()(0).createTemplateConfiguration(p).asInstanceOf[Play2RunConfiguration]

  private def env(conf: Play2RunConfiguration, executor: String) = {
    // orNull leaves the environment with a null runner when no runner accepts the executor, so a
    // later getRunner call fails.
    val runner = PluginRegistry.extensions[ProgramRunner[_]]("com.intellij.programRunner").asScala.find(_.canRun(executor, conf)).orNull
    new ExecutionEnvironment(new Executor(executor), runner, new RunnerAndConfigurationSettings(conf), conf.getProject)
  }

  private def parameters(conf: Play2RunConfiguration, executor: String = "Run"): JavaParameters = {
    val state = conf.getState(new Executor(executor), env(conf, executor)).asInstanceOf[JavaCommandLineState]
    // createJavaParameters is protected, so it is reached by reflection. The Method is looked up
    // on JavaCommandLineState, yet invoke still dispatches to the override in the state's own
    // class.
    val method = classOf[JavaCommandLineState].getDeclaredMethod("createJavaParameters")
    method.setAccessible(true)
    method.invoke(state).asInstanceOf[JavaParameters]
  }

  @Test
  def runStartsSbtWithPlayCommandsAndOpensTheBrowserWhenTheServerStarted(@TempDir dir: Path): Unit = {
    val p = project(dir)
    val conf = configuration(p)
    conf.setPlay2OpenUrl("http://localhost:9123")
    val e = env(conf, "Run")
    e.getRunner.execute(e)
    // Takes the first descriptor, so this relies on execute having registered the started process
    // as the only one.
    val handler = RunContentManager.getInstance(p).getAllDescriptors.get(0).getProcessHandler
    val deadline = System.currentTimeMillis() + 20000
    // The browser opens asynchronously once the server reports it has started. The loop polls
    // every 50 ms for up to 20 seconds instead of failing at once.
    while (!BrowserUtil.getOpenedUrls.contains("http://localhost:9123") && System.currentTimeMillis() < deadline) Thread.sleep(50)
    handler.destroyProcess()
    // The sbt process is destroyed and awaited before the assertion, so it does not outlive the
    // test even when the URL never opened.
    handler.waitFor()
    assertTrue(BrowserUtil.getOpenedUrls.contains("http://localhost:9123"))
  }

  @Test
  def debugRunnerAttachesToTheConfiguredJpdaPort(@TempDir dir: Path): Unit = {
    val p = project(dir)
    val conf = configuration(p)
    val e = env(conf, "Debug")
    assertEquals("Play2AppDebugRunner", e.getRunner.getRunnerId)
    e.getRunner.execute(e)
    val descriptor = RunContentManager.getInstance(p).getAllDescriptors.get(0)
    descriptor.getProcessHandler.destroyProcess()
    descriptor.getProcessHandler.waitFor()
    // The debugger is expected to connect to the loopback address at the configured JPDA port.
    assertEquals("127.0.0.1:" + conf.play2JpdaPort, descriptor.getDebuggerConnection.getHostName + ":" + descriptor.getDebuggerConnection.getAddress)
  }

  @Test
  def commandLineHasProjectRunPortDebugAgentEnvsAndWorkingDirectory(@TempDir dir: Path): Unit = {
    val p = project(dir)
    val conf = configuration(p)
    Files.writeString(dir.resolve(".env"), "# comment\nDB=file\nMODE=prod\n")
    conf.setPlay2OpenUrl("http://localhost:9001")
    conf.setPlay2isAutoReloadEnabled(true)
    // Worked case: the configured variables are DB=var and KEY=k, and the .env file gives DB=file
    // and MODE=prod. The expected map below has DB=file, so the file wins for a shared key, and
    // its comment line is ignored.
    conf.setPlay2EnvVariables(java.util.Map.of("DB", "var", "KEY", "k"))
    conf.envFilePaths = java.util.List.of(dir.resolve(".env").toString)
    val run = parameters(conf)
    // With auto-reload on, the run command is prefixed with ~, and the port 9001 is taken from the
    // open URL.
    assertEquals(Seq(s"project ${p.getName}", "~run 9001"), run.getProgramParametersList.getList.asScala)
    assertEquals(Map("DB" -> "file", "MODE" -> "prod", "KEY" -> "k"), run.getEnv.asScala.toMap)
    assertEquals(dir.toRealPath().toString, run.getWorkingDirectory)
    assertTrue(run.getVMParametersList.getList.contains("-Didea.managed=true"))
    // A plain run adds no JDWP agent.
    assertFalse(run.getVMParametersList.getList.asScala.exists(_.startsWith("-Xrunjdwp")))
    conf.setPlay2OpenUrl("localhost:9000")
    // With the scheme-less URL and the Debug executor, the run command carries no port.
    val debug = parameters(conf, "Debug")
    assertEquals(Seq(s"project ${p.getName}", "~run"), debug.getProgramParametersList.getList.asScala)
    // Debug adds the JDWP agent with suspend=n, so the application starts without waiting for a
    // debugger.
    assertTrue(debug.getVMParametersList.getList.contains("-Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=9999"))
  }

  @Test
  def sbtSwitchesToTheProjectIdThatBuildSbtDeclaresForTheFolder(@TempDir dir: Path): Unit = {
    def projectCommand(build: String) = {
      Files.writeString(dir.resolve("build.sbt"), build)
      // Each call rewrites build.sbt and opens the same folder again; element 0 of the program
      // parameters is the "project …" command.
      parameters(configuration(project(dir))).getProgramParametersList.getList.get(0)
    }
    assertEquals("project web", projectCommand("lazy val web = (project in file(\".\")).enablePlugins(PlayScala)\n"))
    // Without a project declared for the folder itself, the id falls back to the folder name.
    assertEquals(s"project ${dir.getFileName}", projectCommand("name := \"shop\"\n"))
  }

  @Test
  def configurationIsWrittenAndReadBackAndLegacySettingsMigrate(@TempDir dir: Path): Unit = {
    val p = project(dir)
    val conf = configuration(p)
    conf.setPlay2JpdaPort(5005)
    conf.setPlay2EnvVariables(java.util.Map.of("A", "1"))
    conf.setPlay2JvmOptions(Array("-Xmx2g"))
    val element = new Element("configuration")
    conf.writeExternal(element)
    val read = configuration(p)
    read.readExternal(element)
    assertEquals((5005, Map("A" -> "1"), Seq("-Xmx2g")), (read.getPlay2JpdaPort, read.getPlay2EnvVariables.asScala.toMap, read.getPlay2JvmOptions.toSeq))

    val legacy = new Element("configuration")
    // The legacy form keeps each value in a setting element with name and value attributes.
    for ((name, value) <- Seq("play2JpdaPort" -> "7777", "play2OpenUrl" -> "localhost:9005/a b", "play2EnvVariables" -> "-DA=1 -DB=2 C=3"))
      legacy.addContent(new Element("setting").setAttribute("name", name).setAttribute("value", value))
    read.readExternal(legacy)
    assertEquals((7777, "http://localhost:9005/a b", Map("A" -> "1", "B" -> "2")),
      (read.getPlay2JpdaPort, read.getPlay2OpenUrl, read.getPlay2EnvVariables.asScala.toMap))
  }

  @Test
  def editorResetFromOneConfigurationAppliesItsSettingsToAnother(@TempDir dir: Path): Unit = {
    val p = project(dir)
    val from = configuration(p)
    from.setPlay2JpdaPort(5005)
    from.setPlay2OpenUrl("http://localhost:9100/shop")
    from.setPlay2JvmOptions(Array("-Xmx2g", "-Dmode=dev"))
    from.setPlay2EnvVariables(java.util.Map.of("DB", "mem"))
    val editor = from.getConfigurationEditor().asInstanceOf[SettingsEditor[Play2RunConfiguration]]
    // resetFrom loads the source configuration into the editor and applyTo writes all four
    // settings into a fresh configuration.
    editor.resetFrom(from)
    val to = configuration(p)
    editor.applyTo(to)
    assertEquals((5005, "http://localhost:9100/shop", Seq("-Xmx2g", "-Dmode=dev"), Map("DB" -> "mem")),
      (to.getPlay2JpdaPort, to.getPlay2OpenUrl, to.getPlay2JvmOptions.toSeq, to.getPlay2EnvVariables.asScala.toMap))
  }

  @Test
  def consoleDropsRepeatsColoursPrefixesAndLinksErrorsToFiles(@TempDir dir: Path): Unit = {
    val p = project(dir)
    Files.writeString(dir.resolve("app/views/index.scala.html"), "@()\n<p>\n@titl\n")
    val console = new Play2RunConfConsole(p)
    val file = dir.resolve("app/views/index.scala.html")
    // The expected markup below shows the second, identical "[info] Compiling" dropped and each
    // prefix wrapped in its colour. The source line after an error that names file:line becomes a
    // link; only a prefix of the text is compared.
    for (line <- Seq("[info] Compiling", "[info] Compiling", "[success] Done", "[warn] old", s"[error] $file:3: not found", "[error]   @titl", "[error]    ^"))
      console.print(line + "\n", ConsoleViewContentType.NORMAL_OUTPUT)
    assertTrue(console.getMarkedText.startsWith(
      s"""{GRAY:[info]} Compiling
         |{GREEN:[success]} Done
         |{YELLOW:[warn]} old
         |{RED:[error]} $file:3: not found
         |{RED:[error]}   {link $file:3:@titl
         |}""".stripMargin), console.getMarkedText)
    val link = console.getHighlights.asScala.map(_.getHyperlinkInfo).collect { case l: OpenFileHyperlinkInfo => l }
    assertEquals(Seq((file.toString, 2)), link.map(l => (l.getVirtualFile.getPath, l.getLine)).toSeq)
  }
}

// Stand-in for the host IDE itself: loads the plugin from plugin.xml, opens a folder as a project and runs one command
// the way a user's action reaches the plugin. Usage: Main FOLDER COMMAND [ARGS...]; commands: open FILE, build, run.
package com.intellij.idea;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main {
  private static final Pattern DEPENDENCY = Pattern.compile("\"([\\w.\\-]+)\"\\s*(%%?)\\s*\"([\\w.\\-]+)\"\\s*%\\s*\"([\\w.\\-]+)\"");
  private static final Pattern SCALA_VERSION = Pattern.compile("scalaVersion\\s*:=\\s*\"(\\d+\\.\\d+)");

  public static void main(String[] args) {
    if (args.length < 2) {
      System.err.println("usage: Main FOLDER COMMAND [ARGS...]");
      System.exit(2);
    }
    try {
      Project project = openProject(Path.of(args[0]));
      run(project, args[1], java.util.Arrays.copyOfRange(args, 2, args.length));
    }
    catch (Throwable e) {
      Throwable cause = e;
      while (cause.getCause() != null) cause = cause.getCause();
      System.out.println("error: " + cause.getMessage());
      System.exit(1);
    }
  }

  /** Opens a folder as a project: one module, with the libraries that build.sbt and project/plugins.sbt declare, named as the sbt import names them. */
  public static Project openProject(Path folder) throws IOException {
    Path base = folder.toAbsolutePath().normalize();
    Project project = new Project(base.getFileName().toString(), base);
    Module module = new Module(project.getName(), project, project.getBaseDir());
    project.getModuleList().add(module);
    String scalaBinary = "2.13";
    Set<String> names = new LinkedHashSet<>();
    for (Path build : new Path[]{base.resolve("build.sbt"), base.resolve("project/plugins.sbt")}) {
      if (!Files.isRegularFile(build)) continue;
      String text = Files.readString(build);
      Matcher version = SCALA_VERSION.matcher(text);
      if (version.find()) scalaBinary = version.group(1);
      Matcher m = DEPENDENCY.matcher(text);
      while (m.find()) {
        String group = m.group(1), artifact = m.group(3), v = m.group(4);
        if (artifact.equals("sbt-plugin") && (group.equals("com.typesafe.play") || group.equals("org.playframework"))) artifact = "play";
        else if (m.group(2).equals("%")) {
          names.add("sbt: " + group + ":" + artifact + ":" + v + ":jar");
          continue;
        }
        names.add("sbt: " + group + ":" + artifact + "_" + scalaBinary + ":" + v + ":jar");
      }
    }
    for (String name : names) {
      Library library = new Library(name);
      project.getLibraryList().add(library);
      module.getOrderEntryList().add(new LibraryOrderEntry(library));
    }
    PluginRegistry.preloadServices(project);
    return project;
  }

  public static VirtualFile file(Project project, String path) {
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(Path.of(project.getBasePath()).resolve(path));
    if (file == null) throw new IllegalArgumentException("No such file: " + path);
    return file;
  }

  /** The language of a file: the first registered substitutor that answers, else the platform's language for its extension. */
  public static String languageId(Project project, VirtualFile file) {
    for (LanguageSubstitutor substitutor : PluginRegistry.<LanguageSubstitutor>extensions("com.intellij.lang.substitutor")) {
      Language language = substitutor.getLanguage(file, project);
      if (language != null) return language.getID();
    }
    String extension = file.getExtension();
    return "html".equals(extension) ? "HTML" : "scala".equals(extension) ? "Scala" : "TEXT";
  }

  static void run(Project project, String command, String[] args) throws Exception {
    switch (command) {
      case "open" -> {
        VirtualFile file = file(project, args[0]);
        String id = languageId(project, file);
        System.out.println("language: " + id);
        Language language = Language.findLanguageByID(id);
        if (language == null) return;
        FileType fileType = language.getAssociatedFileType();
        System.out.println("file type: " + fileType.getName());
      }
      case "build" -> {
        var exitCode = org.jetbrains.jps.cmdline.BuildRunner.build(project, System.out::println);
        System.out.println("exit code: " + exitCode);
      }
      case "run" -> {
        var type = PluginRegistry.<com.intellij.execution.configurations.ConfigurationType>extensions("com.intellij.configurationType").get(0);
        var configuration = type.getConfigurationFactories()[0].createTemplateConfiguration(project);
        var executor = new com.intellij.execution.Executor("Run");
        var runner = PluginRegistry.<com.intellij.execution.runners.ProgramRunner<?>>extensions("com.intellij.programRunner").stream()
          .filter(r -> r.canRun(executor.getId(), configuration)).findFirst().orElseThrow();
        runner.execute(new com.intellij.execution.runners.ExecutionEnvironment(executor, runner,
          new com.intellij.execution.RunnerAndConfigurationSettings(configuration), project));
        var descriptor = com.intellij.execution.ui.RunContentManager.getInstance(project).getAllDescriptors().get(0);
        var console = (com.intellij.execution.impl.ConsoleViewImpl)descriptor.getExecutionConsole();
        var handler = (com.intellij.execution.process.BaseOSProcessHandler)descriptor.getProcessHandler();
        System.out.println("command line: " + handler.getCommandLine());
        for (int i = 0; i < 300 && !handler.isProcessTerminated() && !console.getText().contains("Server started"); i++) Thread.sleep(100);
        handler.destroyProcess();
        handler.waitFor();
        System.out.print(console.getMarkedText());
      }
      default -> throw new IllegalArgumentException("Unknown command: " + command);
    }
  }
}

// Stand-in for the host IDE itself: loads the plugin from plugin.xml, opens a folder as a project and runs one command
// the way a user's action reaches the plugin. Usage: Main FOLDER COMMAND [ARGS...]; commands: open FILE, comment FILE LINE,
// format FILE, enter FILE OFFSET, complete FILE OFFSET, packages, new-project [scala|java] (FOLDER is the new project's folder),
// build, run, extensions POINT.
package com.intellij.idea;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.ide.wizard.GeneratorNewProjectWizardBuilderAdapter;
import com.intellij.ide.wizard.NewProjectWizardStep;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.module.Module;
import com.intellij.packageChecker.api.BuildFileProvider;
import com.intellij.packageChecker.model.ProjectDependenciesModel;
import org.jetbrains.sbt.project.data.SbtModuleData;
import org.jetbrains.sbt.project.data.SbtScalaSdkData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ExcludeFolder;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.editorActions.EnterHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.lang.ASTNode;
import com.intellij.lang.BracePair;
import com.intellij.lang.Commenter;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.ui.dsl.builder.Panel;
import com.intellij.ui.dsl.builder.Row;
import com.intellij.ui.dsl.builder.SegmentedButton;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.search.IndexPatternBuilder;
import com.intellij.psi.tree.TokenSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.stream.Collectors;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main {
  /**
   * Only literal dependency lines of the form "group" % or %% "artifact" % "version" are read from
   * the build text, so a version held in a val or a setting built elsewhere is missed; the IDE
   * gets libraries from an sbt import instead. For example "org.typelevel" %% "cats-core" %
   * "2.9.0" gives group org.typelevel, operator %%, artifact cats-core and version 2.9.0.
   */
  private static final Pattern DEPENDENCY = Pattern.compile("\"([\\w.\\-]+)\"\\s*(%%?)\\s*\"([\\w.\\-]+)\"\\s*%\\s*\"([\\w.\\-]+)\"");
  private static final Pattern TODO = Pattern.compile("\\btodo\\b[^\\n]*", Pattern.CASE_INSENSITIVE);
  private static final Pattern SCALA_VERSION = Pattern.compile("scalaVersion\\s*:=\\s*\"((\\d+\\.\\d+)[\\w.\\-]*)");
  private static final Pattern ROOT_PROJECT = Pattern.compile("val\\s+(\\w+)\\s*=\\s*\\(?\\s*project\\s*\\.?\\s*in\\s*\\(?\\s*file\\(\"\\.\"\\)");

  public static void main(String[] args) {
    if (args.length < 2) {
      System.err.println("usage: Main FOLDER COMMAND [ARGS...]");
      System.exit(2);
    }
    try {
      if (args[1].equals("new-project")) Files.createDirectories(Path.of(args[0]));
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
    com.intellij.conversion.ConversionService.convertSilently(base);
    Project project = new Project(base.getFileName().toString(), base);
    Module module = new Module(project.getName(), project, project.getBaseDir());
    project.getModuleList().add(module);
    ContentEntry content = new ContentEntry(project.getBaseDir().getUrl());
    module.getContentEntryList().add(content);
    // Source roots come only from the fixed folders app, conf and test, as source, resource and
    // test roots, where an sbt import takes them from the build definition.
    for (String[] root : new String[][]{{"app", "source"}, {"conf", "resource"}, {"test", "test"}}) {
      VirtualFile sourceRoot = project.getBaseDir().findChild(root[0]);
      if (sourceRoot != null && sourceRoot.isDirectory()) content.addSourceFolder(sourceRoot.getUrl(), root[1]);
    }
    // As the IDE indexes the module's sources: each Scala file's top-level classes become known by qualified name.
    var scalaClasses = org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager.instance(new org.jetbrains.plugins.scala.project.ProjectContext(project));
    for (SourceFolder source : content.getSourceFolders()) {
      try (var files = Files.walk(com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(source.getUrl()).toNioPath())) {
        for (Path path : files.filter(p -> p.toString().endsWith(".scala")).sorted().toList())
          scalaClasses.readFile(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(path)));
      }
    }
    // Without a scalaVersion setting the libraries get the fixed version 2.13. When both files set
    // one, project/plugins.sbt is read later, so its version is used for its own dependencies and
    // for the SDK data below.
    String scalaVersion = "2.13";
    Set<String> names = new LinkedHashSet<>();
    for (Path build : new Path[]{base.resolve("build.sbt"), base.resolve("project/plugins.sbt")}) {
      if (!Files.isRegularFile(build)) continue;
      String text = Files.readString(build);
      Matcher version = SCALA_VERSION.matcher(text);
      if (version.find()) scalaVersion = version.group(1);
      Matcher m = DEPENDENCY.matcher(text);
      while (m.find()) {
        String group = m.group(1), artifact = m.group(3), v = m.group(4);
        if (artifact.equals("sbt-plugin") && (group.equals("com.typesafe.play") || group.equals("org.playframework"))) artifact = "play";
        else if (m.group(2).equals("%")) {
          names.add("sbt: " + group + ":" + artifact + ":" + v + ":jar");
          continue;
        }
        names.add("sbt: " + group + ":" + org.jetbrains.plugins.scala.packagesearch.util.DependencyUtil.buildScalaArtifactIdString(artifact, scalaVersion, false) + ":" + v + ":jar");
      }
    }
    if (Files.isRegularFile(base.resolve("build.sbt"))) {
      module.setOption("external.system.id", "SBT");
      module.setOption("external.linked.project.path", base.toString());
      DataNode<String> node = new DataNode<>(new Key<>("module", 0), module.getName(), null);
      node.createChild(SbtScalaSdkData.Key(), new SbtScalaSdkData(scalaVersion));
      Matcher root = ROOT_PROJECT.matcher(Files.readString(base.resolve("build.sbt")));
      // The sbt project id is the val bound to project in file("."), otherwise the folder name;
      // for example lazy val root = (project in file(".")) gives root. An sbt import reads this id
      // from sbt itself.
      node.createChild(SbtModuleData.Key(), new SbtModuleData(root.find() ? root.group(1) : base.getFileName().toString()));
      module.putUserData(ExternalSystemApiUtil.MODULE_NODE, node);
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
    // When no substitutor answers, only the html extension gives a language, HTML, and every other
    // file counts as TEXT, whereas the IDE's file type registry maps many extensions.
    Language language = PsiManager.getInstance(project).getLanguage(file);
    if (language != null) return language.getID();
    String extension = file.getExtension();
    return "html".equals(extension) ? "HTML" : "TEXT";
  }

  private static String quote(CharSequence text) {
    return "'" + text.toString().replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "'";
  }

  private static void printErrors(ASTNode node) {
    // As the highlighting pass: an error is shown only when every registered highlightErrorFilter lets it through.
    if (node.getPsi() instanceof PsiErrorElement error && PluginRegistry.<com.intellij.codeInsight.highlighting.HighlightErrorFilter>extensions(
      "com.intellij.highlightErrorFilter").stream().allMatch(filter -> filter.shouldHighlightErrorElement(error))) {
      System.out.printf("error [%d,%d) %s%n", node.getStartOffset(), node.getStartOffset() + node.getTextLength(), error.getErrorDescription());
    }
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) printErrors(child);
  }

  /** The gutter markers the registered providers give for the elements of a file. */
  private static void printMarkers(PsiFile psi, java.util.List<LineMarkerProvider> providers) {
    java.util.List<com.intellij.psi.PsiElement> elements = new java.util.ArrayList<>();
    for (Deque<ASTNode> todo = new ArrayDeque<>(java.util.List.of(psi.getNode())); !todo.isEmpty(); ) {
      ASTNode node = todo.pop();
      elements.add(node.getPsi());
      for (ASTNode child = node.getLastChildNode(); child != null; child = child.getTreePrev()) todo.push(child);
    }
    java.util.List<LineMarkerInfo<?>> markers = new java.util.ArrayList<>();
    for (LineMarkerProvider provider : providers) provider.collectSlowLineMarkers(elements, markers);
    for (LineMarkerInfo<?> marker : markers) System.out.printf("marker %s %s%n", marker.getTextRange(), marker.getLineMarkerTooltip());
  }

  private static void printBraces(PairedBraceMatcher matcher, Lexer lexer, CharSequence text) {
    Deque<int[]> open = new ArrayDeque<>();
    Deque<BracePair> pairs = new ArrayDeque<>();
    lexer.start(text);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      for (BracePair pair : matcher.getPairs()) {
        if (type == pair.getLeftBraceType()) {
          open.push(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
          pairs.push(pair);
        }
        else if (type == pair.getRightBraceType() && !pairs.isEmpty() && pairs.peek().getRightBraceType() == type) {
          int[] left = open.pop();
          pairs.pop();
          System.out.printf("braces [%d,%d) [%d,%d)%n", left[0], left[1], lexer.getTokenStart(), lexer.getTokenEnd());
        }
      }
    }
  }

  /** The text after the comment action toggled the comment of the 1-based line, as the registered commenter tells. */
  public static String toggleComment(Project project, VirtualFile file, int lineNumber) throws IOException {
    Language language = PsiManager.getInstance(project).getLanguage(file);
    PsiManager.getInstance(project).findFile(file); // the action runs in the file's open editor
    Commenter commenter = language == null ? null : new LanguageExtension<Commenter>("com.intellij.lang.commenter").forLanguage(language);
    if (commenter == null) throw new IllegalStateException("No commenter for " + file.getName());
    Document document = new Document(file.loadText());
    int line = lineNumber - 1;
    int start = document.getLineStartOffset(line), end = document.getLineEndOffset(line);
    String lineText = document.getText().substring(start, end);
    String prefix = commenter.getLineCommentPrefix();
    if (prefix != null) {
      // Only a prefix at the very start of the line counts as a comment, so an indented line such
      // as "  // x" gets a second prefix instead of being uncommented; the IDE's line-comment
      // action also recognizes a prefix after indentation.
      if (lineText.startsWith(prefix)) document.deleteString(start, start + prefix.length());
      else document.insertString(start, prefix);
    }
    else {
      String blockStart = commenter.getBlockCommentPrefix(), blockEnd = commenter.getBlockCommentSuffix();
      if (lineText.startsWith(blockStart) && lineText.endsWith(blockEnd)) {
        document.deleteString(end - blockEnd.length(), end);
        document.deleteString(start, start + blockStart.length());
      }
      else {
        document.insertString(end, blockEnd);
        document.insertString(start, blockStart);
      }
    }
    return document.getText();
  }

  /** The problems that the registered local inspections report in the file, as "problem LEVEL [start,end) text". */
  public static List<String> problems(PsiFile file) {
    List<String> result = new ArrayList<>();
    InspectionEngine.inspect(file).forEach((problem, level) -> {
      TextRange range = problem.getPsiElement().getTextRange();
      if (problem.getTextRangeInElement() != null) range = problem.getTextRangeInElement().shiftRight(range.getStartOffset());
      result.add("problem " + level + " [" + range.getStartOffset() + "," + range.getEndOffset() + ") " + problem.getDescriptionTemplate());
    });
    return result;
  }

  /** The TODO items the registered index pattern builders find in comments: the comment token without its start and end deltas, as "todo [start,end) text". */
  public static List<String> todos(PsiFile file) {
    List<String> result = new ArrayList<>();
    for (IndexPatternBuilder builder : PluginRegistry.<IndexPatternBuilder>extensions("com.intellij.indexPatternBuilder")) {
      Lexer lexer = builder.getIndexingLexer(file);
      TokenSet comments = builder.getCommentTokenSet(file);
      if (lexer == null || comments == null) continue;
      CharSequence text = file.getViewProvider().getContents();
      lexer.start(text);
      for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
        if (!comments.contains(type)) continue;
        int start = lexer.getTokenStart() + builder.getCommentStartDelta(type), end = lexer.getTokenEnd() - builder.getCommentEndDelta(type);
        Matcher todo = TODO.matcher(text.subSequence(start, end));
        while (todo.find()) result.add("todo [" + (start + todo.start()) + "," + (start + todo.end()) + ") " + todo.group().trim());
      }
    }
    return result;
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
        CharSequence text = file.loadText();
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, file);
        for (Map<String, String> entry : PluginRegistry.entries("com.intellij.editorHighlighterProvider")) {
          if (!fileType.getName().equals(entry.get("filetype"))) continue;
          EditorHighlighter editorHighlighter = ((EditorHighlighterProvider) PluginRegistry.instance(entry)).getEditorHighlighter(project, fileType, file, new EditorColorsScheme());
          editorHighlighter.setText(text);
          for (HighlighterIterator it = editorHighlighter.createIterator(0); !it.atEnd(); it.advance()) {
            String keys = Arrays.stream(it.getTextAttributesKeys()).map(TextAttributesKey::getExternalName).collect(Collectors.joining(","));
            System.out.printf("token %s [%d,%d) %s%s%n", it.getTokenType(), it.getStart(), it.getEnd(), quote(text.subSequence(it.getStart(), it.getEnd())), keys.isEmpty() ? "" : " " + keys);
          }
          highlighter = null;
        }
        if (highlighter != null) {
          Lexer lexer = highlighter.getHighlightingLexer();
          lexer.start(text);
          for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            String keys = Arrays.stream(highlighter.getTokenHighlights(type)).map(TextAttributesKey::getExternalName).collect(Collectors.joining(","));
            System.out.printf("token %s [%d,%d) %s%s%n", type, lexer.getTokenStart(), lexer.getTokenEnd(),
                              quote(text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd())), keys.isEmpty() ? "" : " " + keys);
          }
        }
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        for (PsiFile view : psi == null ? List.<PsiFile>of() : psi.getViewProvider().getAllFiles()) printErrors(view.getNode());
        // the inspection run covers every view of the file
        if (psi != null) problems(psi).forEach(System.out::println);
        if (psi != null) todos(psi).forEach(System.out::println);
        for (PsiFile view : psi == null ? List.<PsiFile>of() : psi.getViewProvider().getAllFiles())
          printMarkers(view, new LanguageExtension<LineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider").allForLanguage(view.getLanguage()));
        PairedBraceMatcher matcher = new LanguageExtension<PairedBraceMatcher>("com.intellij.lang.braceMatcher").forLanguage(language);
        if (matcher != null && highlighter != null) printBraces(matcher, highlighter.getHighlightingLexer(), text);
      }
      case "format" -> {
        PsiFile psi = PsiManager.getInstance(project).findFile(file(project, args[0]));
        CodeStyleManager.getInstance(project).reformat(psi);
        System.out.print(PsiDocumentManager.getInstance(project).getDocument(psi).getText());
      }
      case "enter" -> {
        PsiFile psi = PsiManager.getInstance(project).findFile(file(project, args[0]));
        Editor editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(psi), project);
        editor.getCaretModel().moveToOffset(Integer.parseInt(args[1]));
        EnterHandler.execute(psi, editor);
        System.out.print(editor.getDocument().getText());
      }
      case "complete" -> {
        PsiFile psi = PsiManager.getInstance(project).findFile(file(project, args[0]));
        for (LookupElement element : CompletionService.complete(psi, Integer.parseInt(args[1]))) System.out.println(element.getLookupString());
      }
      case "packages" -> {
        // As the package checker asks the registered sbt extension for each module's packages.
        for (BuildFileProvider provider : BuildFileProvider.Companion.getEP_NAME().getExtensionList(project))
          for (Module module : project.getModuleList())
            if (provider.supports(module)) System.out.println(provider.getId() + " " + module.getName() + ": " + provider.importedPackages(module));
        ProjectDependenciesModel.Companion.INSTANCE.getEP_NAME().getExtensionList(project).forEach(m -> System.out.println("model: " + m.getClass().getSimpleName()));
      }
      case "extensions" -> {
        // Creates everything registered for the extension point, as the host does when the point is first used.
        for (Object extension : PluginRegistry.extensions(args[0])) System.out.println("extension: " + extension.getClass().getName());
      }
      case "comment" -> System.out.print(toggleComment(project, file(project, args[0]), Integer.parseInt(args[1])));
      case "new-project" -> {
        // As the new-project dialog: the registered generator's steps with their defaults, the chosen language, then the project is written.
        project.getModuleList().clear();
        GeneratorNewProjectWizardBuilderAdapter builder = PluginRegistry.<ModuleBuilder>extensions("com.intellij.moduleBuilder").stream()
          .filter(b -> b instanceof GeneratorNewProjectWizardBuilderAdapter).map(b -> (GeneratorNewProjectWizardBuilderAdapter) b).findFirst().orElseThrow();
        NewProjectWizardStep step = builder.getWizard().createStep(new WizardContext(Path.of(project.getBasePath())));
        Panel panel = new Panel();
        step.setupUI(panel);
        for (Row row : panel.getRows())
          for (SegmentedButton<?> button : row.getSegmentedButtons())
            if (args.length > 0 && !button.select(args[0])) throw new IllegalArgumentException("No such choice: " + args[0]);
        List<String> checks = new ArrayList<>();
        for (Row row : panel.getRows())
          for (com.intellij.ui.dsl.builder.Cell<?> cell : row.getCells())
            for (com.intellij.openapi.ui.ValidationInfo info : cell.validate()) checks.add("check " + row.getLabel() + " " + (info.warning ? "warning: " : "error: ") + info.message);
        System.out.println(checks.isEmpty() ? "checks: passed" : String.join("\n", checks));
        step.setupProject(project);
        var selected = com.intellij.execution.RunManagerEx.getInstanceEx(project).getSelectedConfiguration();
        if (selected != null) System.out.println("run configuration: " + selected.getName() + " (" + selected.getFactory().getType().getDisplayName() + "), selected");
        for (Module module : project.getModuleList()) {
          System.out.println("module: " + module.getName());
          for (ContentEntry entry : module.getContentEntryList()) {
            for (SourceFolder folder : entry.getSourceFolders()) System.out.println("  " + folder.getRootType() + ": " + folder.getUrl());
            for (ExcludeFolder folder : entry.getExcludeFolders()) System.out.println("  excluded: " + folder.getUrl());
          }
        }
        try (var files = Files.walk(Path.of(project.getBasePath()))) {
          for (Path path : files.filter(Files::isRegularFile).sorted().toList()) System.out.println("file: " + Path.of(project.getBasePath()).relativize(path));
        }
        for (String name : new String[]{"build.sbt", "project/build.properties", "project/plugins.sbt"}) {
          System.out.println("--- " + name);
          System.out.print(Files.readString(Path.of(project.getBasePath(), name)));
        }
      }
      case "build" -> {
        var exitCode = org.jetbrains.jps.cmdline.BuildRunner.build(project, System.out::println);
        System.out.println("exit code: " + exitCode);
      }
      case "run" -> {
        var type = PluginRegistry.<com.intellij.execution.configurations.ConfigurationType>extensions("com.intellij.configurationType").get(0);
        var selected = com.intellij.execution.RunManagerEx.getInstanceEx(project).getSelectedConfiguration();
        var configuration = selected != null ? selected.getConfiguration() : type.getConfigurationFactories()[0].createTemplateConfiguration(project);
        if (selected != null) System.out.println("run configuration: " + selected.getName());
        var executor = new com.intellij.execution.Executor("Run");
        var runner = PluginRegistry.<com.intellij.execution.runners.ProgramRunner<?>>extensions("com.intellij.programRunner").stream()
          .filter(r -> r.canRun(executor.getId(), configuration)).findFirst().orElseThrow();
        runner.execute(new com.intellij.execution.runners.ExecutionEnvironment(executor, runner,
          new com.intellij.execution.RunnerAndConfigurationSettings(configuration), project));
        var descriptor = com.intellij.execution.ui.RunContentManager.getInstance(project).getAllDescriptors().get(0);
        var console = (com.intellij.execution.impl.ConsoleViewImpl)descriptor.getExecutionConsole();
        var handler = (com.intellij.execution.process.BaseOSProcessHandler)descriptor.getProcessHandler();
        System.out.println("command line: " + handler.getCommandLine());
        // Polls every 100 ms for at most 300 rounds, about 30 seconds, until the process ends or
        // the console shows Server started, then kills the process, whereas a run started from the
        // IDE keeps going until it is stopped.
        for (int i = 0; i < 300 && !handler.isProcessTerminated() && !console.getText().contains("Server started"); i++) Thread.sleep(100);
        handler.destroyProcess();
        handler.waitFor();
        System.out.print(console.getMarkedText());
      }
      default -> throw new IllegalArgumentException("Unknown command: " + command);
    }
  }
}

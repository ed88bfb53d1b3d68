// Stand-in for the host's build process (org.jetbrains.jps.cmdline.BuildRunner): loads the project model and the plugins' build services, runs the builders on the project's modules and hands builder messages to the IDE.
package org.jetbrains.jps.cmdline;

import com.intellij.compiler.server.CustomBuilderMessageHandler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.incremental.messages.CustomBuilderMessage;
import org.jetbrains.jps.incremental.scala.ChunkExclusionService;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.library.JpsLibrary;
import org.jetbrains.jps.model.library.JpsSdk;
import org.jetbrains.jps.model.module.JpsLibraryDependency;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.module.JpsModuleSourceRoot;
import org.jetbrains.jps.model.serialization.JpsModelSerializerExtension;
import org.jetbrains.jps.model.serialization.JpsProjectExtensionSerializer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.ServiceLoader;
import java.util.function.Consumer;

public final class BuildRunner {
  private BuildRunner() {
  }

  /** The project model as the build process loads it: modules with the source roots of an sbt layout, the JDK and libraries, and the plugins' settings from .idea. */
  public static JpsProject loadModel(Project project) throws Exception {
    JpsProject model = new JpsProject(project.getName());
    for (Module module : project.getModuleList()) {
      JpsModule jpsModule = new JpsModule(module.getName());
      Path root = module.getContentRoot().toNioPath();
      jpsModule.getContentRootsList().getUrls().add("file://" + root);
      for (String folder : new String[]{"app", "test", "conf"}) {
        if (Files.isDirectory(root.resolve(folder))) jpsModule.getSourceRoots().add(new JpsModuleSourceRoot(root.resolve(folder)));
      }
      // Each module gets the JDK that runs this process, not the JDK configured for that module.
      jpsModule.setSdk(new JpsSdk(System.getProperty("java.home")));
      for (OrderEntry entry : module.getOrderEntryList()) {
        if (entry instanceof LibraryOrderEntry library) {
          jpsModule.getDependenciesList().getDependencies().add(new JpsLibraryDependency(new JpsLibrary(library.getLibraryName())));
        }
      }
      model.getModules().add(jpsModule);
    }
    for (JpsModelSerializerExtension extension : ServiceLoader.load(JpsModelSerializerExtension.class, BuildRunner.class.getClassLoader())) {
      for (JpsProjectExtensionSerializer serializer : extension.getProjectExtensionSerializers()) {
        Path file = Path.of(project.getBasePath(), ".idea", serializer.getConfigFileName());
        if (!Files.isRegularFile(file)) continue;
        Element root = new SAXBuilder().build(file.toFile()).getRootElement();
        for (Object child : root.getChildren("component")) {
          Element component = (Element)child;
          if (serializer.getComponentName().equals(component.getAttributeValue("name"))) serializer.loadExtension(model, component);
        }
      }
    }
    return model;
  }

  /** Builds all modules as one chunk with every registered builder; every message goes to {@code messages}, builder messages also to the IDE's message bus. */
  public static ModuleLevelBuilder.ExitCode build(Project project, Consumer<BuildMessage> messages) throws Exception {
    JpsProject model = loadModel(project);
    CompileContext context = new CompileContext(new ProjectDescriptor(model), message -> {
      if (message instanceof CustomBuilderMessage custom) {
        project.getMessageBus().syncPublisher(CustomBuilderMessageHandler.TOPIC)
          .messageReceived(custom.getBuilderId(), custom.getMessageType(), custom.getMessageText());
      }
      messages.accept(message);
    });
    // All modules form one chunk here; the real build splits them into chunks of mutually
    // dependent modules and builds those in dependency order.
    ModuleChunk chunk = new ModuleChunk(new LinkedHashSet<>(model.getModules()));
    ModuleLevelBuilder.ExitCode result = ModuleLevelBuilder.ExitCode.NOTHING_DONE;
    // Builders run in the order the service loader finds them, not sorted by BuilderCategory as in
    // the real build, and they get null for the dirty files and the output consumer.
    for (BuilderService service : ServiceLoader.load(BuilderService.class, BuildRunner.class.getClassLoader())) {
      for (ModuleLevelBuilder builder : service.createModuleLevelBuilders()) {
        builder.buildStarted(context);
        ModuleLevelBuilder.ExitCode code = builder.build(context, chunk, null, null);
        if (code != ModuleLevelBuilder.ExitCode.NOTHING_DONE) result = code;
        if (code == ModuleLevelBuilder.ExitCode.ABORT) return code;
      }
    }
    if (ServiceLoader.load(ChunkExclusionService.class, BuildRunner.class.getClassLoader()).stream().anyMatch(s -> s.get().isExcluded(chunk))) {
      messages.accept(new CompilerMessage("scala", BuildMessage.Kind.INFO, "Scala compiler skipped: the chunk is excluded"));
    }
    return result;
  }
}

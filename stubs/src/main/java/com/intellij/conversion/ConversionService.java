// Stand-in for the host IDE platform API (com.intellij.conversion.ConversionService): runs the registered converters on a project's module files (*.iml) when it opens.
package com.intellij.conversion;

import com.intellij.openapi.extensions.PluginRegistry;
import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.stream.Stream;

public class ConversionService {
  public static void convertSilently(Path projectDir) {
    ConversionContext context = new ConversionContext() {
      @Override
      public Collection<Path> getModulePaths() {
        // Finds modules by walking the directory three levels down for *.iml files, whereas the
        // platform reads the module list the project files name.
        try (Stream<Path> files = Files.walk(projectDir, 3)) {
          return files.filter(p -> p.toString().endsWith(".iml")).sorted().toList();
        }
        catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }

      @Override
      public ModuleSettings getModuleSettings(Path moduleFile) {
        try {
          Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(moduleFile.toFile());
          return new ModuleSettings() {
            @Override
            public String getModuleType() {
              return document.getDocumentElement().getAttribute("type");
            }

            @Override
            public void setModuleType(String moduleType) {
              document.getDocumentElement().setAttribute("type", moduleType);
              try {
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(moduleFile.toFile()));
              }
              catch (Exception e) {
                throw new IllegalStateException(e);
              }
            }
          };
        }
        catch (Exception e) {
          throw new IllegalStateException("Cannot read " + moduleFile, e);
        }
      }
    };
    // Only module-file converters run here, whereas the platform also hands a converter the
    // project, workspace and run configuration files.
    for (ConverterProvider provider : PluginRegistry.<ConverterProvider>extensions("com.intellij.project.converterProvider")) {
      ProjectConverter converter = provider.createConverter(context);
      if (!converter.isConversionNeeded()) continue;
      ConversionProcessor<ModuleSettings> processor = converter.createModuleFileConverter();
      if (processor == null) continue;
      for (Path module : context.getModulePaths()) {
        ModuleSettings settings = context.getModuleSettings(module);
        if (processor.isConversionNeeded(settings)) processor.process(settings);
      }
    }
  }
}

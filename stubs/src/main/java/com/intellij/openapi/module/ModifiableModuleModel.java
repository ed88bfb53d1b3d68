// Stand-in for the host IDE platform API (com.intellij.openapi.module.ModifiableModuleModel): modules added to a project on commit.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ModifiableModuleModel {
  private final Project myProject;
  private final List<Module> myNewModules = new ArrayList<>();

  ModifiableModuleModel(Project project) {
    myProject = project;
  }

  /** A module named after its module file, with the file's folder as its content root. */
  public Module newModule(String filePath, String moduleTypeId) {
    Path file = Path.of(filePath);
    String name = file.getFileName().toString().replaceFirst("\\.iml$", "");
    Module module = new Module(name, myProject, LocalFileSystem.getInstance().findFileByNioFile(file.getParent()));
    myNewModules.add(module);
    return module;
  }

  public void commit() {
    myProject.getModuleList().addAll(myNewModules);
    myNewModules.clear();
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.JavaPsiFacade): packages by qualified name. A package is the folders of
// that path under the project's source roots; then the registered element finders are asked.
package com.intellij.psi;

import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.impl.file.PsiPackageImpl;

import java.util.ArrayList;
import java.util.List;

public class JavaPsiFacade {
  private final Project myProject;

  private JavaPsiFacade(Project project) {
    myProject = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    // The stub builds a new facade on every call, unlike the platform, which keeps one facade per
    // project as a service.
    return new JavaPsiFacade(project);
  }

  public PsiPackage findPackage(String qualifiedName) {
    List<PsiDirectory> directories = new ArrayList<>();
    // Only source folders of content entries are searched before the registered finders, while the
    // platform also finds packages in library roots.
    for (Module module : myProject.getModuleList())
      for (ContentEntry entry : module.getContentEntryList())
        for (SourceFolder folder : entry.getSourceFolders()) {
          VirtualFile dir = VirtualFileManager.getInstance().findFileByUrl(folder.getUrl());
          for (String part : qualifiedName.isEmpty() ? new String[0] : qualifiedName.split("\\.")) dir = dir == null ? null : dir.findChild(part);
          if (dir != null && dir.isDirectory()) directories.add(PsiManager.getInstance(myProject).findDirectory(dir));
        }
    if (!directories.isEmpty()) return new PsiPackageImpl(PsiManager.getInstance(myProject), qualifiedName, directories);
    for (java.util.Map<String, String> entry : PluginRegistry.entries("com.intellij.java.elementFinder")) {
      PsiPackage found = ((PsiElementFinder) PluginRegistry.instance(entry, myProject)).findPackage(qualifiedName);
      if (found != null) return found;
    }
    return null;
  }
}

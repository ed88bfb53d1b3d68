// Stand-in for the host IDE platform API (com.intellij.openapi.module.ModuleUtilCore): the module whose content holds a file.
package com.intellij.openapi.module;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
  public static Module findModuleForFile(PsiFile file) {
    VirtualFile vf = file == null ? null : file.getVirtualFile();
    if (vf == null) return null;
    Module found = null;
    for (Module module : file.getProject().getModuleList()) {
      VirtualFile root = module.getContentRoot();
      if (root != null && (vf.getPath() + "/").startsWith(root.getPath() + "/")
          && (found == null || root.getPath().length() > found.getContentRoot().getPath().length())) found = module;
    }
    return found;
  }

  public static Module findModuleForFile(VirtualFile file, com.intellij.openapi.project.Project project) {
    return findModuleForFile(com.intellij.psi.PsiManager.getInstance(project).findFile(file));
  }

  /**
   * Directories have no containing file, so this gives null, unlike the platform, which resolves
   * their folder.
   */
  public static Module findModuleForPsiElement(PsiElement element) {
    return findModuleForFile(element.getContainingFile());
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.JavaDirectoryService): the package of a folder.
package com.intellij.psi;

public abstract class JavaDirectoryService {
  private static JavaDirectoryService ourInstance;

  public static JavaDirectoryService getInstance() {
    return ourInstance != null ? ourInstance : new JavaDirectoryService() {
      /** The folder's path below the source root that holds it, dotted; null outside source roots. */
      @Override
      public PsiPackage getPackage(PsiDirectory directory) {
        com.intellij.openapi.project.Project project = directory.getProject();
        String path = directory.getVirtualFile().getPath();
        for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
          for (com.intellij.openapi.vfs.VirtualFile root : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getSourceRoots()) {
            String rootPath = root.getPath();
            if (path.equals(rootPath)) return new com.intellij.psi.impl.file.PsiPackageImpl(project, "");
            if (path.startsWith(rootPath + "/")) return new com.intellij.psi.impl.file.PsiPackageImpl(project, path.substring(rootPath.length() + 1).replace('/', '.'));
          }
        }
        return null;
      }
    };
  }

  public static void setInstance(JavaDirectoryService service) {
    ourInstance = service;
  }

  public abstract PsiPackage getPackage(PsiDirectory directory);
}

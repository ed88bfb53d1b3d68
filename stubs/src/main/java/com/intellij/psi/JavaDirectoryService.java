// Stand-in for the host IDE platform API (com.intellij.psi.JavaDirectoryService): the package of a folder.
package com.intellij.psi;

public abstract class JavaDirectoryService {
  private static JavaDirectoryService ourInstance;

  public static JavaDirectoryService getInstance() {
    return ourInstance;
  }

  public static void setInstance(JavaDirectoryService service) {
    ourInstance = service;
  }

  public abstract PsiPackage getPackage(PsiDirectory directory);
}

// Stand-in for the host IDE platform API (com.intellij.openapi.project.DumbService): this host never indexes, so it is always in smart mode.
package com.intellij.openapi.project;

public class DumbService {
  private static final DumbService INSTANCE = new DumbService();

  public static DumbService getInstance(Project project) {
    return INSTANCE;
  }

  public void smartInvokeLater(Runnable runnable) {
    runnable.run();
  }
}

// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.CommonDataKeys).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class CommonDataKeys {
  public static final DataKey<Project> PROJECT = DataKey.create("project");
  public static final DataKey<com.intellij.openapi.editor.Editor> EDITOR = DataKey.create("editor");
  public static final DataKey<PsiFile> PSI_FILE = DataKey.create("psi.File");
  /**
   * This key is typed as Object here, while the platform types it as Navigatable.
   */
  public static final DataKey<Object> NAVIGATABLE = DataKey.create("Navigatable");
}

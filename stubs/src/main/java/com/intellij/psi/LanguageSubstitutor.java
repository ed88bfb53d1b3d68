// Stand-in for the host IDE platform API (com.intellij.psi.LanguageSubstitutor): extension "com.intellij.lang.substitutor".
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class LanguageSubstitutor {
  public abstract Language getLanguage(VirtualFile file, Project project);
}

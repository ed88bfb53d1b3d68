// Stand-in for the host IDE platform API (com.intellij.lang.ImportOptimizer): the "optimize imports" step of a language.
package com.intellij.lang;

import com.intellij.psi.PsiFile;

public interface ImportOptimizer {
  boolean supports(PsiFile file);

  /** The rewrite of the file's imports, run later in a write action. */
  Runnable processFile(PsiFile file);
}

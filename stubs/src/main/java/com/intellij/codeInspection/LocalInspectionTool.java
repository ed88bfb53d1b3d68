// Stand-in for the host IDE platform API (com.intellij.codeInspection.LocalInspectionTool): extension "com.intellij.localInspection".
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);
}

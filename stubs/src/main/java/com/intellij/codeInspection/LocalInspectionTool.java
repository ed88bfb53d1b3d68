// Stand-in for the host IDE platform API (com.intellij.codeInspection.LocalInspectionTool): an inspection run on one file at a time.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
  public boolean isEnabledByDefault() {
    return false;
  }

  public String getDisplayName() {
    return getShortName();
  }

  public String getShortName() {
    return getClass().getSimpleName();
  }

  public ProblemDescriptor[] checkFile(PsiFile file, InspectionManager manager, boolean isOnTheFly) {
    return null;
  }

  /** By default the visitor registers what checkFile finds in the file. */
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitFile(PsiFile file) {
        ProblemDescriptor[] problems = checkFile(file, holder.getManager(), isOnTheFly);
        if (problems != null) for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
      }
    };
  }
}

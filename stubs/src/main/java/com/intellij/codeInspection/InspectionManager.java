// Stand-in for the host IDE platform API (com.intellij.codeInspection.InspectionManager): creates problem descriptors.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class InspectionManager {
  public static InspectionManager getInstance(Project project) {
    return new InspectionManager();
  }

  /**
   * The highlight type and onTheFly are dropped here, whereas the platform's descriptor keeps
   * both.
   */
  public ProblemDescriptor createProblemDescriptor(PsiElement element, String description, LocalQuickFix[] fixes,
                                                   ProblemHighlightType highlightType, boolean onTheFly) {
    return new ProblemDescriptor() {
      @Override
      public PsiElement getPsiElement() {
        return element;
      }

      @Override
      public String getDescriptionTemplate() {
        return description;
      }

      @Override
      public LocalQuickFix[] getFixes() {
        return fixes == null ? new LocalQuickFix[0] : fixes;
      }
    };
  }
}

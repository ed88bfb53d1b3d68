// Stand-in for the host IDE platform API (com.intellij.codeInspection.ProblemsHolder): collects the problems an inspection registers.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final InspectionManager myManager;
  private final PsiFile myFile;
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  /**
   * onTheFly is dropped, whereas the platform's holder keeps it and reports it through isOnTheFly.
   */
  public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
    myManager = manager;
    myFile = file;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myFile.getProject();
  }

  public void registerProblem(PsiElement element, String description, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    // Always marks the descriptor on-the-fly, where the platform uses the holder's own flag.
    registerProblem(myManager.createProblemDescriptor(element, description, fixes, highlightType, true));
  }

  public void registerProblem(PsiElement element, String description, ProblemHighlightType highlightType, com.intellij.openapi.util.TextRange rangeInElement,
                              LocalQuickFix... fixes) {
    ProblemDescriptor problem = myManager.createProblemDescriptor(element, description, fixes, highlightType, true);
    registerProblem(new ProblemDescriptor() {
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
        return problem.getFixes();
      }

      @Override
      public com.intellij.openapi.util.TextRange getTextRangeInElement() {
        return rangeInElement;
      }
    });
  }

  public InspectionManager getManager() {
    return myManager;
  }

  public void registerProblem(ProblemDescriptor problem) {
    myProblems.add(problem);
  }

  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }

  public void registerProblem(PsiElement element, String description) {
    registerProblem(myManager.createProblemDescriptor(element, description, new LocalQuickFix[0], ProblemHighlightType.GENERIC_ERROR_OR_WARNING, true));
  }
}

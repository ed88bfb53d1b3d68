// Stand-in for the host IDE platform API (com.intellij.codeInspection.ProblemsHolder): collects the problems an inspection reports.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final List<ProblemDescriptor> myResults = new ArrayList<>();

  public void registerProblem(PsiElement element, String description) {
    myResults.add(new ProblemDescriptor() {
      public PsiElement getPsiElement() {
        return element;
      }

      public String getDescriptionTemplate() {
        return description;
      }
    });
  }

  public List<ProblemDescriptor> getResults() {
    return myResults;
  }
}

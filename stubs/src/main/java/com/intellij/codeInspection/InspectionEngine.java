// Stand-in for the host IDE's inspection run (com.intellij.codeInspection.InspectionEngine): runs the registered local inspections
// of a file's language, their visitors over every element of the file, and gives each problem with the level its registration sets.
package com.intellij.codeInspection;

import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InspectionEngine {
  private InspectionEngine() {
  }

  public static Map<ProblemDescriptor, String> inspect(PsiFile file) {
    Map<ProblemDescriptor, String> problems = new LinkedHashMap<>();
    for (Map<String, String> entry : PluginRegistry.entries("com.intellij.localInspection")) {
      String language = entry.get("language");
      for (PsiFile root : file.getViewProvider().getAllFiles()) {
        if (language != null && !language.equals(root.getLanguage().getID())) continue;
        LocalInspectionTool tool = (LocalInspectionTool) PluginRegistry.instance(entry);
        ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(file.getProject()), root, false);
        visit(root, tool.buildVisitor(holder, false));
        for (ProblemDescriptor problem : holder.getResults()) problems.put(problem, entry.getOrDefault("level", "WARNING"));
      }
    }
    return problems;
  }

  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) visit(child, visitor);
  }
}

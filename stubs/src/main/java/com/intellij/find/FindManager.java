// Stand-in for the host IDE platform API (com.intellij.find.FindManager): "find usages"; the stand-in host runs the search and
// has no window to list the usages in.
package com.intellij.find;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.ReferencesSearch;

public class FindManager {
  public static FindManager getInstance(Project project) {
    return new FindManager();
  }

  public void findUsages(PsiElement element, boolean showDialog) {
    ReferencesSearch.search(element).findAll();
  }
}

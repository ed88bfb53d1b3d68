// Stand-in for the host IDE platform API (com.intellij.psi.search.searches.ReferencesSearch): the references to an element, as the
// registered "com.intellij.referencesSearch" executors find them.
package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;

public class ReferencesSearch {
  public static class SearchParameters {
    private final PsiElement myElement;
    private final SearchScope myScope;
    private final boolean myIgnoreAccessScope;
    private final Object myOptimizer;

    public SearchParameters(PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope, Object optimizer) {
      myElement = elementToSearch;
      myScope = scope;
      myIgnoreAccessScope = ignoreAccessScope;
      myOptimizer = optimizer;
    }

    public SearchParameters(PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope) {
      this(elementToSearch, scope, ignoreAccessScope, null);
    }

    public PsiElement getElementToSearch() {
      return myElement;
    }

    /**
     * The ignoreAccessScope flag plays no part here: the given scope, or the whole project, comes
     * back as is, while the platform narrows it to the element's use scope unless that flag is
     * set.
     */
    public SearchScope getEffectiveSearchScope() {
      return myScope != null ? myScope : GlobalSearchScope.allScope(getProject());
    }

    public boolean isIgnoreAccessScope() {
      return myIgnoreAccessScope;
    }

    public Object getOptimizer() {
      return myOptimizer;
    }

    public Project getProject() {
      return myElement.getProject();
    }
  }

  public static Query<PsiReference> search(SearchParameters parameters) {
    return () -> {
      // each reference once: one element and range, however many searchers find it
      java.util.Map<java.util.List<Object>, PsiReference> found = new java.util.LinkedHashMap<>();
      for (QueryExecutor<PsiReference, SearchParameters> executor : PluginRegistry.<QueryExecutor<PsiReference, SearchParameters>>extensions("com.intellij.referencesSearch")) {
        if (!executor.execute(parameters, reference -> {
          found.putIfAbsent(java.util.List.of(reference.getElement(), reference.getRangeInElement()), reference);
          return true;
        })) break;
      }
      return new java.util.ArrayList<>(found.values());
    };
  }

  public static Query<PsiReference> search(PsiElement element) {
    return search(new SearchParameters(element, null, false));
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.search.PsiSearchHelper): finds the elements at the occurrences of a word.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

public class PsiSearchHelper {
  public static PsiSearchHelper getInstance(Project project) {
    return new PsiSearchHelper();
  }

  /** Each whole-word occurrence in the scope's elements: the leaf there and its parents up to the scope element, innermost first. */
  public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope scope, String word, short searchContext, boolean caseSensitive) {
    if (!(scope instanceof LocalSearchScope local)) return true;
    for (PsiElement root : local.getScope()) {
      String text = root.getText();
      int base = root.getTextRange().getStartOffset();
      for (int i = indexOf(text, word, 0, caseSensitive); i >= 0; i = indexOf(text, word, i + 1, caseSensitive)) {
        int end = i + word.length();
        if (i > 0 && Character.isJavaIdentifierPart(text.charAt(i - 1)) || end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) continue;
        PsiElement leaf = root.findElementAt(i);
        if (leaf == null || (searchContext & UsageSearchContext.IN_CODE) != 0 && leaf instanceof PsiComment) continue;
        for (PsiElement e = leaf; e != null; e = e == root ? null : e.getParent()) {
          if (!processor.execute(e, base + i - e.getTextRange().getStartOffset())) return false;
        }
      }
    }
    return true;
  }

  private static int indexOf(String text, String word, int from, boolean caseSensitive) {
    return caseSensitive ? text.indexOf(word, from) : text.toLowerCase().indexOf(word.toLowerCase(), from);
  }
}

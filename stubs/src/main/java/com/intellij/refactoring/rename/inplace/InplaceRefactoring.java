// Stand-in for the host IDE platform API (com.intellij.refactoring.rename.inplace.InplaceRefactoring): a rename typed in the editor
// over the element, its references and the extra ranges the refactoring adds; the typed name is applied by finish.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class InplaceRefactoring {
  protected final Editor myEditor;
  protected final PsiNamedElement myElementToRename;
  protected final Project myProject;
  private final List<Pair<PsiElement, TextRange>> myRanges = new ArrayList<>();

  public InplaceRefactoring(Editor editor, PsiNamedElement elementToRename, Project project) {
    myEditor = editor;
    myElementToRename = elementToRename;
    myProject = project;
  }

  /** Starts the in-place template over the name, its references and the extra ranges. */
  public boolean performInplaceRefactoring(LinkedHashSet<String> nameSuggestions) {
    myRanges.clear();
    for (PsiReference reference : collectRefs(null)) myRanges.add(new Pair<>(reference.getElement(), reference.getRangeInElement()));
    collectAdditionalElementsToRename(myRanges);
    return true;
  }

  /** The template ends with the name the user typed: every range takes it, then the caret moves on. */
  public void finish(String newName) {
    for (Pair<PsiElement, TextRange> range : myRanges) {
      PsiElement leaf = range.first.findElementAt(range.second.getStartOffset());
      if (leaf == null) leaf = range.first;
      String text = leaf.getText();
      int start = range.second.getStartOffset() - (leaf.getTextRange().getStartOffset() - range.first.getTextRange().getStartOffset());
      int end = Math.min(text.length(), start + range.second.getLength());
      ((LeafElement) leaf.getNode()).rawReplaceText(text.substring(0, start) + newName + text.substring(end));
    }
    moveOffsetAfter(true);
  }

  protected abstract void collectAdditionalElementsToRename(List<Pair<PsiElement, TextRange>> stringUsages);

  protected abstract boolean shouldSelectAll();

  protected abstract String getCommandName();

  protected abstract boolean performRefactoring();

  protected Collection<PsiReference> collectRefs(SearchScope referencesSearchScope) {
    return new ArrayList<>();
  }

  protected PsiElement checkLocalScope() {
    return myElementToRename.getContainingFile();
  }

  protected PsiElement getNameIdentifier() {
    return myElementToRename;
  }

  protected void moveOffsetAfter(boolean success) {
  }
}

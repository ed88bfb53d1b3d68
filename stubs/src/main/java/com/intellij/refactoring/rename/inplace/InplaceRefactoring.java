// Stand-in for the host IDE platform API (com.intellij.refactoring.rename.inplace.InplaceRefactoring): a rename typed in the editor
// over the element, its references and the extra ranges the refactoring adds; the typed name is applied by finish.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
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
  private static final java.util.Map<Editor, InplaceRefactoring> ACTIVE = new java.util.WeakHashMap<>();

  /** The in-place rename going on in the editor, if any. */
  public static InplaceRefactoring getActiveInplaceRenamer(Editor editor) {
    return ACTIVE.get(editor);
  }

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
    ACTIVE.put(myEditor, this);
    return true;
  }

  /** The template ends with the name the user typed: the document takes it at every range, the PSI follows, then the caret moves on. */
  public void finish(String newName) {
    ACTIVE.remove(myEditor);
    List<TextRange> ranges = new ArrayList<>();
    for (Pair<PsiElement, TextRange> range : myRanges) ranges.add(range.second.shiftRight(range.first.getTextRange().getStartOffset()));
    ranges.sort((a, b) -> b.getStartOffset() - a.getStartOffset());
    for (TextRange range : ranges) myEditor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), newName);
    PsiDocumentManager.getInstance(myProject).commitDocument(myEditor.getDocument());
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

// Stand-in for the host IDE platform API (com.intellij.psi.PsiElement): an element of a parsed file; navigation goes through its node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

import java.util.ArrayList;
import java.util.List;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  default String getText() {
    return getNode().getText();
  }

  default TextRange getTextRange() {
    return getNode().getTextRange();
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default int getTextLength() {
    return getNode().getTextLength();
  }

  default int getStartOffsetInParent() {
    PsiElement parent = getParent();
    return parent == null ? 0 : getTextRange().getStartOffset() - parent.getTextRange().getStartOffset();
  }

  default boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  default PsiElement getParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  default PsiElement[] getChildren() {
    List<PsiElement> children = new ArrayList<>();
    for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) children.add(c.getPsi());
    return children.toArray(EMPTY_ARRAY);
  }

  default PsiElement getFirstChild() {
    ASTNode c = getNode().getFirstChildNode();
    return c == null ? null : c.getPsi();
  }

  default PsiElement getLastChild() {
    ASTNode c = getNode().getLastChildNode();
    return c == null ? null : c.getPsi();
  }

  default PsiElement getNextSibling() {
    ASTNode c = getNode().getTreeNext();
    return c == null ? null : c.getPsi();
  }

  default PsiElement getPrevSibling() {
    ASTNode c = getNode().getTreePrev();
    return c == null ? null : c.getPsi();
  }

  default PsiFile getContainingFile() {
    ASTNode node = getNode();
    while (node.getTreeParent() != null) node = node.getTreeParent();
    return node.getPsi() instanceof PsiFile file ? file : null;
  }

  default Project getProject() {
    PsiFile file = getContainingFile();
    if (file == null) throw new IllegalStateException("Element outside a file: " + this);
    return file.getProject();
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  default Language getLanguage() {
    return getNode().getElementType().getLanguage();
  }

  /**
   * Always true in this stub, whereas on the platform an element turns invalid once its tree is
   * reparsed or its file is deleted.
   */
  default boolean isValid() {
    return true;
  }

  /** Whether the element is part of a file's tree rather than made up in memory. */
  default boolean isPhysical() {
    PsiFile file = getContainingFile();
    return file != null && file.getVirtualFile() != null;
  }

  /**
   * Always true here, unlike the platform, which reports false for elements of read-only files.
   */
  default boolean isWritable() {
    return true;
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default PsiReference getReference() {
    PsiReference[] references = getReferences();
    return references.length == 0 ? null : references[0];
  }

  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  default PsiElement findElementAt(int offset) {
    ASTNode node = getNode();
    int base = node.getStartOffset();
    ASTNode found = node;
    while (found.getFirstChildNode() != null) {
      ASTNode c = found.getFirstChildNode();
      while (c != null && !(c.getStartOffset() - base <= offset && offset < c.getStartOffset() - base + c.getTextLength())) c = c.getTreeNext();
      if (c == null) return found == node ? null : found.getPsi();
      found = c;
    }
    return found == node ? null : found.getPsi();
  }

  default PsiElement getContext() {
    return getParent();
  }

  default com.intellij.psi.search.GlobalSearchScope getResolveScope() {
    return com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
  }

  default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }

  /** Inserts the element's node after the anchor (at the start when the anchor is null). */
  default PsiElement addAfter(PsiElement element, PsiElement anchor) {
    // The given element's own node is inserted and returned, where the platform inserts and
    // returns a copy of it.
    ASTNode before = anchor == null ? getNode().getFirstChildNode() : anchor.getNode().getTreeNext();
    getNode().addChild(element.getNode(), before);
    return element;
  }

  /** Inserts the element's node before the anchor (at the end when the anchor is null). */
  default PsiElement addBefore(PsiElement element, PsiElement anchor) {
    getNode().addChild(element.getNode(), anchor == null ? null : anchor.getNode());
    return element;
  }

  default PsiElement add(PsiElement element) {
    return addBefore(element, null);
  }

  default PsiElement replace(PsiElement newElement) {
    ASTNode parent = getNode().getTreeParent();
    parent.replaceChild(getNode(), newElement.getNode());
    return newElement;
  }

  default void delete() {
    getNode().getTreeParent().removeChild(getNode());
  }

  /**
   * Returns the element itself rather than a copy, so changing the result changes the original
   * tree.
   */
  default PsiElement copy() {
    return this;
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) c.accept(visitor);
  }

  /**
   * Copyable data shares the plain user-data store here, so it is not carried over to copies as on
   * the platform.
   */
  default <T> T getCopyableUserData(com.intellij.openapi.util.Key<T> key) {
    return getUserData(key);
  }

  default <T> void putCopyableUserData(com.intellij.openapi.util.Key<T> key, T value) {
    putUserData(key, value);
  }
}

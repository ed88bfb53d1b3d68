// Stand-in for the host IDE platform API (com.intellij.psi.PsiReferenceBase): a reference at a range of an element.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  private final T myElement;
  private final TextRange myRange;
  private final boolean mySoft;

  protected PsiReferenceBase(T element, TextRange range, boolean soft) {
    myElement = element;
    myRange = range;
    mySoft = soft;
  }

  @Override
  public T getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public String getCanonicalText() {
    return myRange.substring(myElement.getText());
  }

  @Override
  public PsiElement handleElementRename(String newElementName) {
    // The element's text is left unchanged here, unlike the platform, which rewrites the range
    // through the element's manipulator.
    return myElement;
  }

  @Override
  public PsiElement bindToElement(PsiElement element) {
    return myElement;
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // Identity only here; the platform asks the manager whether the two elements are equivalent.
    return resolve() == element;
  }

  @Override
  public boolean isSoft() {
    return mySoft;
  }

  /** A reference that resolves to an element known when it is made. */
  public static class Immediate<T extends PsiElement> extends PsiReferenceBase<T> {
    private final PsiElement myResolveTo;

    public Immediate(T element, TextRange range, boolean soft, PsiElement resolveTo) {
      super(element, range, soft);
      myResolveTo = resolveTo;
    }

    @Override
    public PsiElement resolve() {
      return myResolveTo;
    }
  }
}

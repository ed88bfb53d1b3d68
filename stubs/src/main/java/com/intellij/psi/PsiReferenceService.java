// Stand-in for the host IDE platform API (com.intellij.psi.PsiReferenceService): references that registered contributors give an element.
package com.intellij.psi;

public class PsiReferenceService {
  private static final PsiReferenceService INSTANCE = new PsiReferenceService();

  public static PsiReferenceService getService() {
    return INSTANCE;
  }

  public PsiReference[] getContributedReferences(PsiElement element) {
    return PsiReference.EMPTY_ARRAY;
  }
}

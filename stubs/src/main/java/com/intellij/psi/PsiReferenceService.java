// Stand-in for the host IDE platform API (com.intellij.psi.PsiReferenceService): references that registered contributors give an element.
package com.intellij.psi;

import com.intellij.lang.LanguageExtension;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceService {
  private static final PsiReferenceService INSTANCE = new PsiReferenceService();
  private static final LanguageExtension<PsiReferenceContributor> CONTRIBUTORS = new LanguageExtension<>("com.intellij.psi.referenceContributor");

  public static PsiReferenceService getService() {
    return INSTANCE;
  }

  /** The references of the providers that the contributors for the element's file language register. */
  public PsiReference[] getContributedReferences(PsiElement element) {
    List<PsiReference> references = new ArrayList<>();
    for (PsiReferenceContributor contributor : CONTRIBUTORS.allForLanguage(element.getContainingFile().getLanguage())) {
      PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
      contributor.registerReferenceProviders(registrar);
      references.addAll(registrar.referencesOf(element));
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}

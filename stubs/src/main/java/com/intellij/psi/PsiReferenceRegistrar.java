// Stand-in for the host IDE platform API (com.intellij.psi.PsiReferenceRegistrar): the providers registered with their element patterns.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceRegistrar {
  private final List<ElementPattern<? extends PsiElement>> myPatterns = new ArrayList<>();
  private final List<PsiReferenceProvider> myProviders = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myPatterns.add(pattern);
    myProviders.add(provider);
  }

  /** The references of every provider whose pattern accepts the element. */
  List<PsiReference> referencesOf(PsiElement element) {
    List<PsiReference> references = new ArrayList<>();
    for (int i = 0; i < myProviders.size(); i++) {
      ProcessingContext context = new ProcessingContext();
      if (myPatterns.get(i).accepts(element, context)) references.addAll(List.of(myProviders.get(i).getReferencesByElement(element, context)));
    }
    return references;
  }
}

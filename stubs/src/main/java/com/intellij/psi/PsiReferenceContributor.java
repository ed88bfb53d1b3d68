// Stand-in for the host IDE platform API (com.intellij.psi.PsiReferenceContributor): registers reference providers.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}

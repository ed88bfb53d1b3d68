// Stand-in for the host IDE platform API (com.intellij.psi.LanguageInjector): names the languages injected into a host element.
package com.intellij.psi;

public interface LanguageInjector {
  void getLanguagesToInject(PsiLanguageInjectionHost host, InjectedLanguagePlaces injectionPlacesRegistrar);
}

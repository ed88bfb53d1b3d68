// Stand-in for the host IDE platform API (com.intellij.psi.InjectedLanguagePlaces): collects where a language is injected in a host.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

public interface InjectedLanguagePlaces {
  void addPlace(Language language, TextRange rangeInsideHost, String prefix, String suffix);
}

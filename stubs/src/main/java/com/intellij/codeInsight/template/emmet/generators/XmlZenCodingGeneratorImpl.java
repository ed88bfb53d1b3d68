// Stand-in for the host IDE platform API (com.intellij.codeInsight.template.emmet.generators.XmlZenCodingGeneratorImpl): Emmet expansion in markup.
package com.intellij.codeInsight.template.emmet.generators;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public abstract class XmlZenCodingGeneratorImpl {
  public abstract boolean isMyContext(PsiElement context, boolean wrapping);

  /** Markup languages: HTML, XML and the languages built on them. */
  protected boolean isMyLanguage(Language language) {
    for (Language l = language; l != null; l = l.getBaseLanguage()) if (l.getID().equals("HTML") || l.getID().equals("XML")) return true;
    return false;
  }
}

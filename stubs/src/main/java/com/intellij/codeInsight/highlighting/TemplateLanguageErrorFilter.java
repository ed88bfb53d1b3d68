// Stand-in for the host IDE platform API (com.intellij.codeInsight.highlighting.TemplateLanguageErrorFilter): hides errors of a template's
// markup part that a template token cuts.
package com.intellij.codeInsight.highlighting;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.tree.TokenSet;

public abstract class TemplateLanguageErrorFilter extends HighlightErrorFilter {
  protected TemplateLanguageErrorFilter(TokenSet templateExpressionStartTokens, Class<? extends FileViewProvider> templateFileViewProviderClass) {
  }

  /** The markup languages a template holds: HTML, XML and those built on them. */
  protected boolean isKnownSubLanguage(Language language) {
    for (Language l = language; l != null; l = l.getBaseLanguage()) if (l.getID().equals("HTML") || l.getID().equals("XML")) return true;
    return false;
  }
}

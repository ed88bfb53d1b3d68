// Stand-in for the host IDE platform API (com.intellij.psi.templateLanguages.ConfigurableTemplateLanguageFileViewProvider).
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;

public interface ConfigurableTemplateLanguageFileViewProvider {
  Language getTemplateDataLanguage();
}

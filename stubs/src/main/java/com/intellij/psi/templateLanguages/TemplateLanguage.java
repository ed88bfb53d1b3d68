// Stand-in for the host IDE platform API (com.intellij.psi.templateLanguages.TemplateLanguage): a marker.
package com.intellij.psi.templateLanguages;

public interface TemplateLanguage {
}

// Stand-in for the host IDE platform API (com.intellij.formatting.templateLanguages.TemplateLanguageFormattingModelBuilder): the
// formatter of a template language, which is also the factory of its blocks.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.FormattingModelBuilder;

public abstract class TemplateLanguageFormattingModelBuilder implements FormattingModelBuilder, TemplateLanguageBlockFactory {
}

// Stand-in for the host IDE platform API (com.intellij.formatting.templateLanguages.DataLanguageBlockWrapper): a block of a
// template's data language (HTML) placed among the template blocks; the stand-in builds no data-language blocks.
package com.intellij.formatting.templateLanguages;

public class DataLanguageBlockWrapper {
}

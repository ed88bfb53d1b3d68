// Stand-in for the host IDE platform API (com.intellij.lang.LanguageParserDefinitions): the parser definitions plugin.xml registers per language.
package com.intellij.lang;

import com.intellij.openapi.extensions.PluginRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, ParserDefinition> myDefinitions = new ConcurrentHashMap<>();

  public ParserDefinition forLanguage(Language language) {
    return LanguageExtension.forLanguage("com.intellij.lang.parserDefinition", language, myDefinitions);
  }
}

// Stand-in for the host IDE platform API (com.intellij.lang.LanguageParserDefinitions): the parser definitions plugin.xml registers per language.
package com.intellij.lang;

import com.intellij.openapi.extensions.PluginRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, ParserDefinition> myDefinitions = new ConcurrentHashMap<>();

  /** The registered parser definition; the host's own for Scala, HTML and plain text. */
  public ParserDefinition forLanguage(Language language) {
    if (language == org.jetbrains.plugins.scala.ScalaLanguage.INSTANCE) return myDefinitions.computeIfAbsent("Scala", id -> new org.jetbrains.plugins.scala.lang.parser.ScalaParserDefinition());
    if (language == com.intellij.lang.html.HTMLLanguage.INSTANCE) return myDefinitions.computeIfAbsent("HTML", id -> new com.intellij.lang.html.HTMLParserDefinition());
    if (language == com.intellij.openapi.fileTypes.PlainTextLanguage.INSTANCE) return myDefinitions.computeIfAbsent("TEXT", id -> new com.intellij.openapi.fileTypes.PlainTextParserDefinition());
    return LanguageExtension.forLanguage("com.intellij.lang.parserDefinition", language, myDefinitions);
  }
}

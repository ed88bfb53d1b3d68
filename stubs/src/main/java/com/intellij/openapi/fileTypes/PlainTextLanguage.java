// Stand-in for the host IDE platform API (com.intellij.openapi.fileTypes.PlainTextLanguage): the language of files whose language the host does not know.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public final class PlainTextLanguage extends Language {
  public static final PlainTextLanguage INSTANCE = new PlainTextLanguage();

  private PlainTextLanguage() {
    super("TEXT");
  }
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.ScalaLanguage): the Scala language.
package org.jetbrains.plugins.scala;

import com.intellij.lang.Language;

public class ScalaLanguage extends Language {
  public static final ScalaLanguage INSTANCE = new ScalaLanguage();

  private ScalaLanguage() {
    super("Scala");
  }

  @Override
  public com.intellij.openapi.fileTypes.LanguageFileType getAssociatedFileType() {
    return ScalaFileType.INSTANCE;
  }
}

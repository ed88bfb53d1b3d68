// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.ScalaFileType): the file type of .scala files.
package org.jetbrains.plugins.scala;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class ScalaFileType extends LanguageFileType {
  public static final ScalaFileType INSTANCE = new ScalaFileType();
  public static final com.intellij.lang.Language SCALA_LANGUAGE = ScalaLanguage.INSTANCE;

  private ScalaFileType() {
    super(ScalaLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "Scala";
  }

  @Override
  public String getDescription() {
    return "Scala";
  }

  @Override
  public String getDefaultExtension() {
    return "scala";
  }

  @Override
  public Icon getIcon() {
    return AllIcons.blank("Scala");
  }
}

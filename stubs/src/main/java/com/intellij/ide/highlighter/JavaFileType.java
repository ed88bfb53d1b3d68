// Stand-in for the host IDE platform API (com.intellij.ide.highlighter.JavaFileType): the file type of .java files.
package com.intellij.ide.highlighter;

import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public final class JavaFileType extends LanguageFileType {
  public static final Language JAVA = new Language("JAVA") {};
  public static final JavaFileType INSTANCE = new JavaFileType();

  private JavaFileType() {
    super(JAVA);
  }

  @Override
  public String getName() {
    return "JAVA";
  }

  @Override
  public String getDescription() {
    return "Java";
  }

  @Override
  public String getDefaultExtension() {
    return "java";
  }

  @Override
  public Icon getIcon() {
    // A blank icon here, where the platform shows the Java file icon.
    return AllIcons.blank("Java");
  }
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.finder.ScalaLanguageDerivative): a file type whose files hold Scala code.
// Written in Java so that the protected member stays protected for Java subclasses.
package org.jetbrains.plugins.scala.finder;

import com.intellij.openapi.fileTypes.LanguageFileType;

public abstract class ScalaLanguageDerivative {
  protected abstract LanguageFileType getFileType();

  public boolean isSuitableFileType(LanguageFileType fileType) {
    return fileType == getFileType();
  }
}

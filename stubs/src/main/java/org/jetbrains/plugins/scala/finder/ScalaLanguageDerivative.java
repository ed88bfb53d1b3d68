// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.finder.ScalaLanguageDerivative): a file type whose files hold Scala code.
// Written in Java so that the protected member stays protected for Java subclasses.
package org.jetbrains.plugins.scala.finder;

import com.intellij.openapi.fileTypes.LanguageFileType;

public abstract class ScalaLanguageDerivative {
  protected abstract LanguageFileType getFileType();

  public boolean isSuitableFileType(LanguageFileType fileType) {
    return fileType == getFileType();
  }

  public static boolean hasDerivativeOnFile(com.intellij.psi.PsiFile file) {
    return getScalaFileOnDerivative(file) != null;
  }

  /** The Scala view of a file whose type a registered derivative claims, else null. */
  public static com.intellij.psi.PsiFile getScalaFileOnDerivative(com.intellij.psi.PsiFile file) {
    for (ScalaLanguageDerivative derivative : com.intellij.openapi.extensions.PluginRegistry.<ScalaLanguageDerivative>extensions("org.intellij.scala.scalaLanguageDerivative")) {
      if (file.getFileType() instanceof LanguageFileType type && derivative.isSuitableFileType(type))
        return file.getViewProvider().getPsi(org.jetbrains.plugins.scala.ScalaLanguage.INSTANCE);
    }
    return null;
  }
}

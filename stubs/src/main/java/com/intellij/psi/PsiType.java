// Stand-in for the host IDE platform API (com.intellij.psi.PsiType): a Java type by its text.
package com.intellij.psi;

public class PsiType {
  private final String myText;

  public PsiType(String text) {
    myText = text;
  }

  public String getCanonicalText() {
    return myText;
  }

  public boolean isValid() {
    return true;
  }
}

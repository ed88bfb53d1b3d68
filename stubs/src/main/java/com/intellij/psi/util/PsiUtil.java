// Stand-in for the host IDE platform API (com.intellij.psi.util.PsiUtil).
package com.intellij.psi.util;

import com.intellij.pom.java.LanguageLevel;

public class PsiUtil {
  public static LanguageLevel getLanguageLevel(Object element) {
    return LanguageLevel.JDK_17;
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.util.PsiModificationTracker).
package com.intellij.psi.util;

public interface PsiModificationTracker {
  Object MODIFICATION_COUNT = new Object();
}

// Stand-in for the host IDE platform API (com.intellij.lang.WhitespaceSkippedCallback).
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface WhitespaceSkippedCallback {
  void onSkip(IElementType type, int start, int end);
}

// Stand-in for the host IDE platform API (com.intellij.psi.search.UsageSearchContext): where in the text a word may be used.
package com.intellij.psi.search;

public interface UsageSearchContext {
  short IN_CODE = 0x1;
}

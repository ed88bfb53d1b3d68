// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionConfidence): whether the lookup takes the focus.
package com.intellij.codeInsight.completion;

import com.intellij.util.ThreeState;

public abstract class CompletionConfidence {
  public abstract ThreeState shouldFocusLookup(CompletionParameters parameters);
}

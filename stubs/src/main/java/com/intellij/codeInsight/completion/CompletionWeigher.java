// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionWeigher): ranks lookup items (higher first).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class CompletionWeigher {
  public abstract Comparable<?> weigh(LookupElement element, CompletionLocation location);
}

// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionProvider): adds variants where its pattern matches.
package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;

public abstract class CompletionProvider<V extends CompletionParameters> {
  protected abstract void addCompletions(V parameters, ProcessingContext context, CompletionResultSet result);
}

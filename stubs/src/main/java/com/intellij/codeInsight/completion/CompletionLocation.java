// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionLocation): where the items being ranked were asked for.
package com.intellij.codeInsight.completion;

public class CompletionLocation {
  private final CompletionParameters myParameters;

  public CompletionLocation(CompletionParameters parameters) {
    myParameters = parameters;
  }

  public CompletionParameters getCompletionParameters() {
    return myParameters;
  }
}

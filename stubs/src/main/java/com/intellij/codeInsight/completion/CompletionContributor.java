// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionContributor): providers registered by pattern.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private record Extension(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
  }

  private final List<Extension> myExtensions = new ArrayList<>();

  public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    myExtensions.add(new Extension(type, place, provider));
  }

  public boolean invokeAutoPopup(PsiElement position, char typeChar) {
    return false;
  }

  /** Runs, in the order they were added, the providers whose type and pattern match the position, until one stops the result. */
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Extension extension : myExtensions) {
      if (result.isStopped()) return;
      ProcessingContext context = new ProcessingContext();
      if (extension.type() == parameters.getCompletionType() && extension.place().accepts(parameters.getPosition(), context)) {
        extension.provider().addCompletions(parameters, context, result);
      }
    }
  }
}

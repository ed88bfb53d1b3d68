// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionResultSet): collects the variants its prefix matcher accepts.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

public class CompletionResultSet {
  private final PrefixMatcher myMatcher;
  private final List<LookupElement> myVariants;
  private final boolean[] myStopped;

  private CompletionResultSet(PrefixMatcher matcher, List<LookupElement> variants, boolean[] stopped) {
    myMatcher = matcher;
    myVariants = variants;
    myStopped = stopped;
  }

  /** A result for the prefix typed before the caret. */
  public CompletionResultSet(String prefix) {
    this(new PlainPrefixMatcher(prefix), new ArrayList<>(), new boolean[1]);
  }

  public PrefixMatcher getPrefixMatcher() {
    return myMatcher;
  }

  public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
    return new CompletionResultSet(matcher, myVariants, myStopped);
  }

  public CompletionResultSet caseInsensitive() {
    return withPrefixMatcher(new PlainPrefixMatcher(myMatcher.getPrefix()));
  }

  public void addAllElements(Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }

  /** A variant that a later contributor gave, passed on as it is. */
  public void passResult(CompletionResult result) {
    addElement(result.getLookupElement());
  }

  /** The contributors after the running one fill their variants into the consumer; then this result is stopped. */
  public void runRemainingContributors(CompletionParameters parameters, com.intellij.util.Consumer<CompletionResult> consumer) {
    java.util.List<CompletionContributor> remaining = myRemaining;
    myRemaining = java.util.List.of();
    CompletionResultSet others = new CompletionResultSet(myMatcher.getPrefix()) {
      @Override
      public void addElement(LookupElement element) {
        if (myMatcher.prefixMatches(element)) consumer.consume(new CompletionResult(element));
      }
    };
    for (CompletionContributor contributor : remaining) {
      if (others.isStopped()) break;
      contributor.fillCompletionVariants(parameters, others);
    }
    stopHere();
  }

  java.util.List<CompletionContributor> myRemaining = java.util.List.of();

  public void addElement(LookupElement element) {
    if (myMatcher.prefixMatches(element)) myVariants.add(element);
  }

  /** No more contributors add to this result. */
  public void stopHere() {
    myStopped[0] = true;
  }

  public boolean isStopped() {
    return myStopped[0];
  }

  public List<LookupElement> getVariants() {
    return myVariants;
  }
}

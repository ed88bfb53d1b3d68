// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.PrefixMatcher): decides which variants the typed prefix matches.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class PrefixMatcher {
  private final String myPrefix;

  protected PrefixMatcher(String prefix) {
    myPrefix = prefix;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public abstract boolean prefixMatches(String name);

  public boolean prefixMatches(LookupElement element) {
    return element.getAllLookupStrings().stream().anyMatch(this::prefixMatches);
  }

  public boolean isStartMatch(String name) {
    return name.regionMatches(true, 0, myPrefix, 0, myPrefix.length());
  }

  public abstract PrefixMatcher cloneWithPrefix(String prefix);
}

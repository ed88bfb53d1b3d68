// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.PlainPrefixMatcher): matches names holding the prefix, any case.
package com.intellij.codeInsight.completion;

import java.util.Locale;

public class PlainPrefixMatcher extends PrefixMatcher {
  public PlainPrefixMatcher(String prefix) {
    super(prefix);
  }

  @Override
  public boolean prefixMatches(String name) {
    return name.toLowerCase(Locale.ROOT).contains(getPrefix().toLowerCase(Locale.ROOT));
  }

  @Override
  public PrefixMatcher cloneWithPrefix(String prefix) {
    return new PlainPrefixMatcher(prefix);
  }
}

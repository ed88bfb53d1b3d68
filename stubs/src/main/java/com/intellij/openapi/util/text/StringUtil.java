// Stand-in for the host IDE platform API (com.intellij.openapi.util.text.StringUtil): string helpers.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
  public static boolean startsWith(CharSequence text, CharSequence prefix) {
    return text.length() >= prefix.length() && text.subSequence(0, prefix.length()).toString().contentEquals(prefix);
  }

  public static int indexOf(CharSequence text, char c) {
    return indexOf(text, c, 0);
  }

  public static int indexOf(CharSequence text, char c, int start) {
    for (int i = Math.max(0, start); i < text.length(); i++) if (text.charAt(i) == c) return i;
    return -1;
  }

  public static boolean equals(CharSequence a, CharSequence b) {
    return a == null ? b == null : b != null && a.toString().contentEquals(b);
  }

  public static boolean isEmptyOrSpaces(String text) {
    return text == null || text.trim().isEmpty();
  }

  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  /** Splits at the separator outside double quotes; the quotes stay in the parts. */
  public static List<String> splitHonorQuotes(String s, char separator) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean quoted = false;
    // Only double quotes count here, and a backslash does not escape a quote. The platform's
    // version also honors single quotes and escaped quotes.
    for (char c : s.toCharArray()) {
      if (c == '"') quoted = !quoted;
      if (c == separator && !quoted) {
        if (current.length() > 0) result.add(current.toString());
        current.setLength(0);
      }
      else current.append(c);
    }
    if (current.length() > 0) result.add(current.toString());
    return result;
  }
}

// Stand-in for the host IDE platform API (com.intellij.openapi.util.text.StringUtil).
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
  /** Splits at the separator outside double quotes; the quotes stay in the parts. */
  public static List<String> splitHonorQuotes(String s, char separator) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean quoted = false;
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

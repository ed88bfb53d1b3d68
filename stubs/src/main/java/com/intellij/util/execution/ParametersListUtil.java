// Stand-in for the host IDE platform API (com.intellij.util.execution.ParametersListUtil): splits a command-line string, keeping quoted parts whole.
package com.intellij.util.execution;

import java.util.ArrayList;
import java.util.List;

public class ParametersListUtil {
  public static List<String> parse(String string) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean quoted = false, any = false;
    for (char c : string.toCharArray()) {
      if (c == '"') {
        quoted = !quoted;
        any = true;
      }
      else if (Character.isWhitespace(c) && !quoted) {
        if (any) result.add(current.toString());
        current.setLength(0);
        any = false;
      }
      else {
        current.append(c);
        any = true;
      }
    }
    if (any) result.add(current.toString());
    return result;
  }

  public static String[] parseToArray(String string) {
    return parse(string).toArray(new String[0]);
  }
}

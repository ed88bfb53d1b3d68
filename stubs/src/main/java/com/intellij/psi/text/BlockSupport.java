// Stand-in for the host IDE platform API (com.intellij.psi.text.BlockSupport).
package com.intellij.psi.text;

import com.intellij.openapi.util.Key;

public class BlockSupport {
  public static final Key<Boolean> TREE_TO_BE_REPARSED = Key.create("TREE_TO_BE_REPARSED");
}

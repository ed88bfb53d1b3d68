// Stand-in for the host IDE platform API (com.intellij.formatting.templateLanguages.BlockWithParent): a block that knows its parent.
package com.intellij.formatting.templateLanguages;

public interface BlockWithParent {
  BlockWithParent getParent();

  void setParent(BlockWithParent newParent);
}

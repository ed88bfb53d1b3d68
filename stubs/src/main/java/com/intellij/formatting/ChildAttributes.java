// Stand-in for the host IDE platform API (com.intellij.formatting.ChildAttributes): indent and alignment of a child typed into a block.
package com.intellij.formatting;

public class ChildAttributes {
  public ChildAttributes(Indent childIndent, Alignment alignment) {
  }
}

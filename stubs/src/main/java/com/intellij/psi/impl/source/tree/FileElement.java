// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.tree.FileElement): the root node of a file's tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ParserDefinition;
import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement {
  private ParserDefinition myParserDefinition;

  public FileElement(IElementType type) {
    super(type);
  }

  public ParserDefinition getParserDefinition() {
    return myParserDefinition;
  }

  public void setParserDefinition(ParserDefinition parserDefinition) {
    myParserDefinition = parserDefinition;
  }
}

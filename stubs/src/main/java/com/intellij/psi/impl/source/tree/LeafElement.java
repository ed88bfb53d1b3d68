// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.tree.LeafElement): a token of the syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public abstract class LeafElement extends TreeElement {
  private CharSequence myText;

  protected LeafElement(IElementType type, CharSequence text) {
    super(type);
    myText = text;
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  public void rawReplaceText(CharSequence text) {
    myText = text;
  }
}

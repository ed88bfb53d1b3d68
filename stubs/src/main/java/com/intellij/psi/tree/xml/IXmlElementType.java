// Stand-in for the host IDE platform API (com.intellij.psi.tree.xml.IXmlElementType): a node or token type of XML.
package com.intellij.psi.tree.xml;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public class IXmlElementType extends IElementType {
  public static final Language XML = new Language("XML") {};

  public IXmlElementType(String debugName) {
    super(debugName, XML);
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.tree.xml.IXmlLeafElementType): a token type of XML.
package com.intellij.psi.tree.xml;

public class IXmlLeafElementType extends IXmlElementType {
  public IXmlLeafElementType(String debugName) {
    super(debugName);
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.xml.XmlElementType).
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.xml.IXmlElementType;

public interface XmlElementType {
  IElementType HTML_DOCUMENT = new IXmlElementType("HTML_DOCUMENT");
  IElementType HTML_TAG = new IXmlElementType("HTML_TAG");
  IElementType XML_TEXT = new IXmlElementType("XML_TEXT");
  IElementType XML_ATTRIBUTE = new IXmlElementType("XML_ATTRIBUTE");
  IElementType XML_ATTRIBUTE_VALUE = new IXmlElementType("XML_ATTRIBUTE_VALUE");
  IElementType XML_ENTITY_REF = new IXmlElementType("XML_ENTITY_REF");
  IElementType XML_DOCTYPE = new IXmlElementType("XML_DOCTYPE");
  IElementType XML_PROLOG = new IXmlElementType("XML_PROLOG");
}

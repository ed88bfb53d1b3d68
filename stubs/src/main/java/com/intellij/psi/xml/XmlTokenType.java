// Stand-in for the host IDE platform API (com.intellij.psi.xml.XmlTokenType): the token types of XML and HTML.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.xml.IXmlLeafElementType;

public interface XmlTokenType {
  IElementType XML_START_TAG_START = new IXmlLeafElementType("XML_START_TAG_START");
  IElementType XML_END_TAG_START = new IXmlLeafElementType("XML_END_TAG_START");
  IElementType XML_TAG_END = new IXmlLeafElementType("XML_TAG_END");
  IElementType XML_EMPTY_ELEMENT_END = new IXmlLeafElementType("XML_EMPTY_ELEMENT_END");
  IElementType XML_NAME = new IXmlLeafElementType("XML_NAME");
  IElementType XML_TAG_NAME = new IXmlLeafElementType("XML_TAG_NAME");
  IElementType XML_EQ = new IXmlLeafElementType("XML_EQ");
  IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new IXmlLeafElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER");
  IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IXmlLeafElementType("XML_ATTRIBUTE_VALUE_TOKEN");
  IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IXmlLeafElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER");
  IElementType XML_DATA_CHARACTERS = new IXmlLeafElementType("XML_DATA_CHARACTERS");
  IElementType XML_REAL_WHITE_SPACE = new IXmlLeafElementType("XML_REAL_WHITE_SPACE");
  IElementType XML_WHITE_SPACE = new IXmlLeafElementType("XML_WHITE_SPACE");
  IElementType XML_COMMENT_START = new IXmlLeafElementType("XML_COMMENT_START");
  IElementType XML_COMMENT_CHARACTERS = new IXmlLeafElementType("XML_COMMENT_CHARACTERS");
  IElementType XML_COMMENT_END = new IXmlLeafElementType("XML_COMMENT_END");
  IElementType XML_DOCTYPE_START = new IXmlLeafElementType("XML_DOCTYPE_START");
  IElementType XML_CHAR_ENTITY_REF = new IXmlLeafElementType("XML_CHAR_ENTITY_REF");
}

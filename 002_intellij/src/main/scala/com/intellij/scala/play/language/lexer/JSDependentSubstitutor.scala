/*
 * Replaces four JavaScript embedded-content element types with XML data characters and returns
 * every other type unchanged. Such regions are therefore treated as plain XML text.
 */
package com.intellij.scala.play.language.lexer

import com.intellij.lang.javascript.JSStubElementTypes
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlTokenType

class JSDependentSubstitutor extends DependencyAwareETSubstitutor {
  override def substitute(original: IElementType): IElementType = {
    if (original == JSStubElementTypes.EMBEDDED_CONTENT ||
      original == JSStubElementTypes.XML_JS_SCRIPT ||
      original == JSStubElementTypes.ES6_EMBEDDED_CONTENT ||
      original == JSStubElementTypes.EMBEDDED_EXPRESSION) XmlTokenType.XML_DATA_CHARACTERS
    else original
  }
}

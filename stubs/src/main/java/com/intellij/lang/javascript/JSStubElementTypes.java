// Stand-in for the host's JavaScript support API (com.intellij.lang.javascript.JSStubElementTypes): element types of JavaScript embedded in markup.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSStubElementTypes {
  IElementType EMBEDDED_CONTENT = new IElementType("EMBEDDED_CONTENT", null);
  IElementType XML_JS_SCRIPT = new IElementType("XML_JS_SCRIPT", null);
  IElementType ES6_EMBEDDED_CONTENT = new IElementType("ES6_EMBEDDED_CONTENT", null);
  IElementType EMBEDDED_EXPRESSION = new IElementType("EMBEDDED_EXPRESSION", null);
}

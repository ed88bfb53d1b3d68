// Stand-in for the host IDE platform API (com.intellij.psi.TokenType): the platform's own token types.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public interface TokenType {
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", null);
  IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER", null);
  IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", null);
  IElementType DUMMY_HOLDER = new IElementType("DUMMY_HOLDER", null);
}

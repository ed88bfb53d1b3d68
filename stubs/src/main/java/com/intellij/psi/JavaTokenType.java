// Stand-in for the host IDE platform API (com.intellij.psi.JavaTokenType): the token types of Java code.
package com.intellij.psi;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", JavaFileType.JAVA);
}

// Stand-in for the host IDE platform API (com.intellij.psi.xml.XmlComment): an XML comment.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlComment extends PsiElement {
}

// Stand-in for the host IDE platform API (com.intellij.psi.xml.XmlDocument): an XML document.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlDocument extends PsiElement {
}

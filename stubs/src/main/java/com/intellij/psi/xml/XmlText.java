// Stand-in for the host IDE platform API (com.intellij.psi.xml.XmlText): XML text.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlText extends PsiElement {
}

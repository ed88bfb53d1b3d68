// Stand-in for the host IDE platform API (com.intellij.psi.templateLanguages.OuterLanguageElement): a piece of another language in a tree.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}

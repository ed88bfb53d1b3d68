// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.PsiClassImpl): a class of Java source.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiClass;

public abstract class PsiClassImpl implements PsiClass {
}

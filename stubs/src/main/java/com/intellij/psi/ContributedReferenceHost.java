// Stand-in for the host IDE platform API (com.intellij.psi.ContributedReferenceHost): an element whose references come from contributors.
package com.intellij.psi;

public interface ContributedReferenceHost extends PsiElement {
}

// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionParameters): where completion was called.
// The stand-in completes in the original file: the position is the element where the typed prefix starts.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiFile myOriginalFile;
  private final PsiElement myPosition;
  private final int myOffset;

  public CompletionParameters(PsiFile originalFile, int offset, String prefix) {
    myOriginalFile = originalFile;
    myOffset = offset;
    myPosition = originalFile.findElementAt(offset - prefix.length());
  }

  public CompletionType getCompletionType() {
    return CompletionType.BASIC;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  public PsiElement getOriginalPosition() {
    return myPosition;
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public int getOffset() {
    return myOffset;
  }
}

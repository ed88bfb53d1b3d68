// Stand-in for the host IDE platform API (com.intellij.psi.stubs.PsiFileStubImpl).
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;

public class PsiFileStubImpl<T extends PsiFile> implements PsiFileStub<T> {
  private final T myFile;

  public PsiFileStubImpl(T file) {
    myFile = file;
  }

  @Override
  public T getPsi() {
    return myFile;
  }
}

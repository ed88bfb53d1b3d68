// Stand-in for the host IDE platform API (com.intellij.psi.stubs.StubTree).
package com.intellij.psi.stubs;

public class StubTree {
  private final PsiFileStub<?> myRoot;

  public StubTree(PsiFileStub<?> root) {
    myRoot = root;
  }

  public PsiFileStub<?> getRoot() {
    return myRoot;
  }
}

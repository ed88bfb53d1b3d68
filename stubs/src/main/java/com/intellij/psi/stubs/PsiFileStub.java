// Stand-in for the host IDE platform API (com.intellij.psi.stubs.PsiFileStub).
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;

public interface PsiFileStub<T extends PsiFile> extends StubElement<T> {
}

// Stand-in for the host IDE platform API (com.intellij.psi.tree.IStubFileElementType): a file node type with stubs.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.stubs.PsiFileStub;

public class IStubFileElementType<T extends PsiFileStub<? extends PsiFile>> extends IFileElementType {
  public IStubFileElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public StubBuilder getBuilder() {
    return null;
  }

  public String getExternalId() {
    return getDebugName();
  }

  public boolean shouldBuildStubFor(com.intellij.openapi.vfs.VirtualFile file) {
    return true;
  }
}

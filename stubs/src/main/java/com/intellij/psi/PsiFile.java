// Stand-in for the host IDE platform API (com.intellij.psi.PsiFile): the PSI root of a file.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  FileViewProvider getViewProvider();

  FileType getFileType();

  @Override
  Project getProject();

  default VirtualFile getVirtualFile() {
    return getViewProvider().getVirtualFile();
  }

  default String getName() {
    return getViewProvider().getName();
  }

  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  @Override
  default void accept(PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }
}

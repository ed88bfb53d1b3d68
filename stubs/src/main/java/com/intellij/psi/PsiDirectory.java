// Stand-in for the host IDE platform API (com.intellij.psi.PsiDirectory): a folder of the project.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiFileSystemItem {
  VirtualFile getVirtualFile();

  PsiDirectory getParentDirectory();

  @Override
  default PsiDirectory getParent() {
    return getParentDirectory();
  }

  PsiFile[] getFiles();

  PsiDirectory[] getSubdirectories();

  PsiFile findFile(String name);

  PsiDirectory findSubdirectory(String name);

  void checkCreateFile(String name);
}

// Stand-in for the host IDE platform API (com.intellij.psi.PsiFile): the PSI root of a file.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiFileSystemItem {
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

  default PsiDirectory getContainingDirectory() {
    VirtualFile file = getVirtualFile();
    return file == null ? null : getManager().findDirectory(file.getParent());
  }

  /** A file made from text takes the name; files on disk are not renamed by the stand-in host. */
  default PsiElement setName(String name) {
    if (getVirtualFile() == null) {
      getViewProvider().setName(name);
      return this;
    }
    throw new com.intellij.util.IncorrectOperationException("Files are not renamed by the stand-in host");
  }

  /** Opens the file in an editor (the stand-in host has no screen: an editor on its document). */
  default void navigate(boolean requestFocus) {
    com.intellij.openapi.editor.Document document = PsiDocumentManager.getInstance(getProject()).getDocument(this);
    if (document != null && com.intellij.openapi.editor.EditorFactory.getInstance().getEditors(document).length == 0)
      com.intellij.openapi.editor.EditorFactory.getInstance().createEditor(document, getProject());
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

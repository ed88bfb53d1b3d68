// Stand-in for the host IDE platform API (com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider): one text, a PSI root per language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class MultiplePsiFilesPerDocumentFileViewProvider extends FileViewProvider {
  public MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) {
    // The eventSystemEnabled argument is ignored here, and the text is read at once, so a read
    // failure surfaces as UncheckedIOException.
    super(manager, file, file.getName(), text(file), null);
  }

  private static CharSequence text(VirtualFile file) {
    try {
      return file.loadText();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public abstract Language getBaseLanguage();

  protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile copy);

  public PsiFile getStubBindingRoot() {
    return getPsi(getBaseLanguage());
  }

  /**
   * The language argument is ignored in this stub: the search always runs in the base language's
   * root.
   */
  public PsiElement findElementAt(int offset, Class<? extends Language> language) {
    return findElementAt(getPsi(getBaseLanguage()), offset);
  }

  public PsiReference findReferenceAt(int offset) {
    // Always null in this stub, unlike the platform, which returns the reference found at the
    // offset.
    return null;
  }

  protected static PsiElement findElementAt(PsiElement root, int offset) {
    return root == null ? null : root.findElementAt(offset);
  }
}

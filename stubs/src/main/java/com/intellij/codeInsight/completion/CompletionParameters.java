// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionParameters): where completion was called.
// As the editor, the stand-in completes in a copy of the file with a dummy identifier inserted at the caret: the position is the
// element at the caret in the copy's view of its code (a template's Scala view, the root its stubs are built from).
package com.intellij.codeInsight.completion;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiFile myOriginalFile;
  private final PsiElement myPosition;
  private final PsiElement myOriginalPosition;
  private final int myOffset;

  public CompletionParameters(PsiFile originalFile, int offset, String prefix) {
    myOriginalFile = originalFile;
    myOffset = offset;
    FileViewProvider original = originalFile.getViewProvider();
    CharSequence text = original.getDocument().getCharsSequence();
    String copyText = text.subSequence(0, offset) + "DummyIdentifier " + text.subSequence(offset, text.length());
    VirtualFile file = originalFile.getVirtualFile();
    VirtualFile copyFile = file == null ? null : new VirtualFile(file.toNioPath()) {
      @Override
      public CharSequence loadText() {
        return copyText;
      }
    };
    myPosition = elementAt(FileViewProviderFactory.create(originalFile.getManager(), copyFile, originalFile.getName(), copyText, original.getBaseLanguage()), offset);
    myOriginalPosition = elementAt(original, offset - prefix.length());
  }

  private static PsiElement elementAt(FileViewProvider provider, int offset) {
    return (provider instanceof MultiplePsiFilesPerDocumentFileViewProvider multiple ? multiple.getStubBindingRoot()
                                                                                      : provider.getPsi(provider.getBaseLanguage())).findElementAt(offset);
  }

  public CompletionType getCompletionType() {
    return CompletionType.BASIC;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  public PsiElement getOriginalPosition() {
    return myOriginalPosition;
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public int getOffset() {
    return myOffset;
  }
}

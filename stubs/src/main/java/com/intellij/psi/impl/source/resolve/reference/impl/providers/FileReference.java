// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference): one segment
// of a path, resolved to the file or folder of that name in the folders the segment before it gives.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

public class FileReference implements PsiReference {
  private final FileReferenceSet mySet;
  private final TextRange myRange;
  private final int myIndex;
  private final String myText;

  public FileReference(FileReferenceSet set, TextRange range, int index, String text) {
    mySet = set;
    myRange = range;
    myIndex = index;
    myText = text;
  }

  private Collection<PsiFileSystemItem> contexts() {
    if (myIndex == 0) return mySet.getDefaultContexts();
    PsiElement previous = mySet.getAllReferences()[myIndex - 1].resolve();
    return previous instanceof PsiFileSystemItem item ? List.of(item) : List.of();
  }

  @Override
  public PsiElement resolve() {
    String name = mySet.isUrlEncoded() ? URLDecoder.decode(myText, StandardCharsets.UTF_8) : myText;
    for (PsiFileSystemItem context : contexts()) {
      if (!(context instanceof PsiDirectory)) continue;
      // Only children are matched here; the platform also reads ".." as the parent and "." as the
      // folder itself.
      for (PsiElement child : context.getChildren()) {
        if (child instanceof PsiFileSystemItem item && (mySet.isCaseSensitive() ? name.equals(item.getName()) : name.equalsIgnoreCase(item.getName()))) return item;
      }
    }
    return null;
  }

  @Override
  public PsiElement getElement() {
    return mySet.getElement();
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public String getCanonicalText() {
    return myText;
  }

  @Override
  public PsiElement handleElementRename(String newElementName) {
    // The text is left unchanged here; the platform rewrites this segment to the new name.
    return getElement();
  }

  @Override
  public PsiElement bindToElement(PsiElement element) {
    return getElement();
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return element != null && element.equals(resolve());
  }

  @Override
  public boolean isSoft() {
    return mySet.isSoft();
  }
}

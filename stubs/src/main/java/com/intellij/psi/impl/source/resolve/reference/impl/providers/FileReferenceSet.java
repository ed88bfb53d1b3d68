// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet): a path
// in an element split at "/" into one reference per segment, each resolved in the folder the one before it resolves to, the first
// in the folders the path evaluator gives for the element's file.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileReferenceSet {
  public static final Key<Function<PsiFile, Collection<PsiFileSystemItem>>> DEFAULT_PATH_EVALUATOR_OPTION = Key.create("DEFAULT_PATH_EVALUATOR_OPTION");

  /** The source folders of the file's module. */
  public static final Function<PsiFile, Collection<PsiFileSystemItem>> ABSOLUTE_TOP_LEVEL = file -> {
    com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForFile(file);
    List<PsiFileSystemItem> roots = new ArrayList<>();
    if (module != null) for (FileReferenceHelper helper : FileReferenceHelperRegistrar.getHelpers()) roots.addAll(helper.getRoots(module, file.getVirtualFile()));
    return roots;
  };

  private final String myPath;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private final Map<Key<?>, Object> myOptions = new HashMap<>();
  private FileReference[] myReferences;

  /**
   * Only the path, element, start offset and case flag are kept. The provider,
   * endingSlashNotAllowed and suitableFileTypes arguments are ignored here, whereas the platform's
   * set keeps them for resolving and completion.
   */
  public FileReferenceSet(String str, PsiElement element, int startInElement, PsiReferenceProvider provider, boolean caseSensitive,
                          boolean endingSlashNotAllowed, FileType[] suitableFileTypes) {
    myPath = str;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
  }

  public <T> void addCustomization(Key<T> key, T value) {
    myOptions.put(key, value);
    myReferences = null;
  }

  public boolean isUrlEncoded() {
    return false;
  }

  public boolean isSoft() {
    return false;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  public PsiElement getElement() {
    return myElement;
  }

  @SuppressWarnings("unchecked")
  Collection<PsiFileSystemItem> getDefaultContexts() {
    Function<PsiFile, Collection<PsiFileSystemItem>> evaluator = (Function<PsiFile, Collection<PsiFileSystemItem>>) myOptions.get(DEFAULT_PATH_EVALUATOR_OPTION);
    return (evaluator != null ? evaluator : ABSOLUTE_TOP_LEVEL).fun(myElement.getContainingFile());
  }

  public FileReference[] getAllReferences() {
    if (myReferences == null) {
      List<FileReference> references = new ArrayList<>();
      int start = 0;
      for (int index = 0; start <= myPath.length(); index++) {
        int end = myPath.indexOf('/', start);
        if (end < 0) end = myPath.length();
        references.add(new FileReference(this, new com.intellij.openapi.util.TextRange(myStartInElement + start, myStartInElement + end), index, myPath.substring(start, end)));
        start = end + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper): the roots file paths start from.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Collection;

public interface FileReferenceHelper {
  Collection<PsiFileSystemItem> getRoots(Module module, VirtualFile file);
}

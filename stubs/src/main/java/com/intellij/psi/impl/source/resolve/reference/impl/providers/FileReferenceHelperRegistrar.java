// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelperRegistrar):
// the host's one helper, whose roots are the source folders of the file's module.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public class FileReferenceHelperRegistrar {
  public static FileReferenceHelper[] getHelpers() {
    return new FileReferenceHelper[]{(module, file) -> Arrays.stream(ModuleRootManager.getInstance(module).getSourceRoots())
      .map(root -> (PsiFileSystemItem) PsiManager.getInstance(module.getProject()).findDirectory(root)).filter(Objects::nonNull).collect(Collectors.toList())};
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.FileViewProviderFactory): extension "com.intellij.lang.fileViewProviderFactory".
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;

public interface FileViewProviderFactory {
  FileViewProvider createFileViewProvider(VirtualFile file, Language language, PsiManager manager, boolean eventSystemEnabled);

  /** The registered factory for the language, else a provider with one root. */
  static FileViewProvider create(PsiManager manager, VirtualFile file, String name, CharSequence text, Language language) {
    for (Map<String, String> entry : PluginRegistry.entries("com.intellij.lang.fileViewProviderFactory")) {
      if (language.getID().equals(entry.get("language"))) {
        return ((FileViewProviderFactory) PluginRegistry.instance(entry)).createFileViewProvider(file, language, manager, true);
      }
    }
    return new FileViewProvider(manager, file, name, text, language);
  }
}

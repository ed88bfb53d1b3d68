// Stand-in for the host IDE platform API (com.intellij.psi.PsiManager): PSI files of the project's virtual files.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private static final Map<Project, PsiManager> ourManagers = new ConcurrentHashMap<>();
  private final Project myProject;
  private final Map<VirtualFile, FileViewProvider> myViewProviders = new ConcurrentHashMap<>();

  private PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, PsiManager::new);
  }

  public Project getProject() {
    return myProject;
  }

  /** The language of a file: the first registered substitutor that answers, else the platform's language for its extension. */
  public Language getLanguage(VirtualFile file) {
    for (LanguageSubstitutor substitutor : PluginRegistry.<LanguageSubstitutor>extensions("com.intellij.lang.substitutor")) {
      Language language = substitutor.getLanguage(file, myProject);
      if (language != null) return language;
    }
    return "scala".equals(file.getExtension()) ? org.jetbrains.plugins.scala.ScalaLanguage.INSTANCE : null;
  }

  public FileViewProvider findViewProvider(VirtualFile file) {
    return myViewProviders.computeIfAbsent(file, f -> {
      Language language = getLanguage(f);
      // The host knows a file's type before it gives the file PSI: the file type is created then.
      if (language != null) language.getAssociatedFileType();
      try {
        return FileViewProviderFactory.create(this, f, f.getName(), f.loadText(), language != null ? language : com.intellij.openapi.fileTypes.PlainTextLanguage.INSTANCE);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  private final java.util.List<PsiTreeAnyChangeAbstractAdapter> myTreeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void addPsiTreeChangeListener(PsiTreeAnyChangeAbstractAdapter listener, com.intellij.openapi.Disposable parentDisposable) {
    myTreeListeners.add(listener);
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file == null || !file.isDirectory() ? null : new com.intellij.psi.impl.PsiDirectoryImpl(this, file);
  }

  public PsiFile findFile(VirtualFile file) {
    FileViewProvider provider = findViewProvider(file);
    return provider == null ? null : provider.getPsi(provider.getBaseLanguage());
  }
}

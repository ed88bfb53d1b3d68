// Stand-in for the host's package checker API (com.intellij.packageChecker.maven.MavenSharedDependenciesModel): keeps a project's module models, collected again on each refresh.
package com.intellij.packageChecker.maven;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.packageChecker.model.ModuleModel;
import com.intellij.packageChecker.model.ProjectDependenciesModel;
import com.intellij.packageChecker.model.impl.MutableModuleModel;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValue;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class MavenSharedDependenciesModel implements ProjectDependenciesModel, Disposable {
  private volatile Set<ModuleModel> myModules;

  /** Nothing to set up in this host: module models are kept from the first refresh on. */
  protected void init() {
  }

  public void refresh(Project project) {
    Set<ModuleModel> modules = new LinkedHashSet<>();
    getAllModules().forEach(modules::add);
    myModules = modules;
  }

  public CachedValue<Set<ModuleModel>> getModules() {
    return () -> myModules;
  }

  public abstract Iterable<MutableModuleModel> getAllModules();

  public abstract ModificationTracker getModificationTracker(PsiFile psiFile);

  @Override
  public void dispose() {
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.impl.file.PsiPackageImpl): a package as the folders of its path.
package com.intellij.psi.impl.file;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.*;
import com.intellij.psi.search.GlobalSearchScope;

import com.intellij.openapi.extensions.PluginRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PsiPackageImpl extends UserDataHolderBase implements PsiPackage {
  private final PsiManager myManager;
  private final String myQualifiedName;
  private final List<PsiDirectory> myDirectories;

  public PsiPackageImpl(PsiManager manager, String qualifiedName, List<PsiDirectory> directories) {
    myManager = manager;
    myQualifiedName = qualifiedName;
    myDirectories = directories;
  }

  /** A package with no folders of its own, whose classes the registered element finders supply. */
  public PsiPackageImpl(Project project, String qualifiedName) {
    this(PsiManager.getInstance(project), qualifiedName, List.of());
  }

  public ASTNode getNode() {
    return null;
  }

  public Project getProject() {
    return myManager.getProject();
  }

  public PsiManager getManager() {
    return myManager;
  }

  public PsiFile getContainingFile() {
    return null;
  }

  public String getText() {
    return "";
  }

  public String getName() {
    return myQualifiedName.substring(myQualifiedName.lastIndexOf('.') + 1);
  }

  public PsiElement setName(String name) {
    // Always throws here; the platform renames the package's folders.
    throw new com.intellij.util.IncorrectOperationException("Packages are not renamed by the stand-in host");
  }

  public String getQualifiedName() {
    return myQualifiedName;
  }

  public PsiDirectory[] getDirectories() {
    return myDirectories.toArray(PsiDirectory[]::new);
  }

  public PsiDirectory[] getDirectories(GlobalSearchScope scope) {
    // The scope is ignored here; the platform keeps only the folders inside it.
    return getDirectories();
  }

  public PsiPackage[] getSubPackages(GlobalSearchScope scope) {
    JavaPsiFacade facade = JavaPsiFacade.getInstance(getProject());
    return myDirectories.stream().flatMap(d -> Arrays.stream(d.getSubdirectories())).map(PsiDirectory::getName).distinct()
      .map(name -> facade.findPackage(myQualifiedName + "." + name)).toArray(PsiPackage[]::new);
  }

  public boolean containsClassNamed(String name) {
    // Always false here; the platform checks the package's classes for the short name.
    return false;
  }

  public PsiClass[] findClassByShortName(String name, GlobalSearchScope scope) {
    // Always empty here; the platform returns the package's classes with that short name.
    return new PsiClass[0];
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiPackageImpl p && p.myQualifiedName.equals(myQualifiedName) && p.getProject() == getProject();
  }

  @Override
  public int hashCode() {
    return myQualifiedName.hashCode();
  }

  public PsiClass[] getClasses() {
    List<PsiClass> classes = new ArrayList<>();
    for (PsiElementFinder finder : PluginRegistry.<PsiElementFinder>extensions("com.intellij.java.elementFinder", getProject())) {
      classes.addAll(Arrays.asList(finder.getClasses(this, GlobalSearchScope.allScope(getProject()))));
    }
    classes.addAll(org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager.instance(new org.jetbrains.plugins.scala.project.ProjectContext(getProject())).classesInPackage(getQualifiedName()));
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }
}

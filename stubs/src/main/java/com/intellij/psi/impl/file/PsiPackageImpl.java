// Stand-in for the host IDE platform API (com.intellij.psi.impl.file.PsiPackageImpl): a package, whose classes the registered
// "com.intellij.java.elementFinder" extensions supply.
package com.intellij.psi.impl.file;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFinder;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PsiPackageImpl extends com.intellij.openapi.util.UserDataHolderBase implements PsiPackage {
  private final Project myProject;
  private final String myQualifiedName;

  public PsiPackageImpl(Project project, String qualifiedName) {
    myProject = project;
    myQualifiedName = qualifiedName;
  }

  @Override
  public String getQualifiedName() {
    return myQualifiedName;
  }

  @Override
  public String getName() {
    return myQualifiedName.substring(myQualifiedName.lastIndexOf('.') + 1);
  }

  @Override
  public PsiElement setName(String name) {
    throw new UnsupportedOperationException("A package is not renamed here: " + myQualifiedName);
  }

  @Override
  public PsiDirectory[] getDirectories() {
    return new PsiDirectory[0];
  }

  @Override
  public PsiClass[] getClasses() {
    List<PsiClass> classes = new ArrayList<>();
    for (PsiElementFinder finder : PluginRegistry.<PsiElementFinder>extensions("com.intellij.java.elementFinder")) {
      classes.addAll(Arrays.asList(finder.getClasses(this, GlobalSearchScope.allScope(myProject))));
    }
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }
}

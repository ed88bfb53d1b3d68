// Stand-in for the host IDE platform API (com.intellij.extapi.psi.PsiFileBase): a file whose tree the language's parser builds on first use.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;

public abstract class PsiFileBase extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private FileElement myTree;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public Project getProject() {
    return myViewProvider.getManager().getProject();
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public PsiElement getParent() {
    return null;
  }

  @Override
  public ASTNode getNode() {
    if (myTree == null) {
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage);
      PsiBuilderImpl builder = new PsiBuilderImpl(getProject(), definition, definition.createLexer(getProject()), myViewProvider.getContents());
      ASTNode root = definition.createParser(getProject()).parse(definition.getFileNodeType(), builder);
      myTree = (FileElement) root;
      myTree.setParserDefinition(definition);
      myTree.setPsi(this);
    }
    return myTree;
  }

  public void clearCaches() {
  }

  protected <T> T[] findChildrenByClass(Class<T> aClass) {
    return java.util.Arrays.stream(getChildren()).filter(aClass::isInstance).map(aClass::cast)
      .toArray(n -> (T[]) java.lang.reflect.Array.newInstance(aClass, n));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}

// Stand-in for the host IDE platform API (com.intellij.extapi.psi.PsiFileBase): a file whose tree the language's parser builds on first use.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.impl.source.tree.FileElement;

public abstract class PsiFileBase extends PsiFileImpl {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private FileElement myTree;
  private long myTreeStamp;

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
    return getContainingDirectory();
  }

  @Override
  public ASTNode getNode() {
    // Any change of the stamp throws away the whole tree and parses the text again, while the
    // platform keeps its tree and reparses only the changed parts when the document is committed.
    if (myTree != null && myTreeStamp != myViewProvider.getModificationStamp()) {
      myTree = null;
      clearCaches();
    }
    if (myTree == null && getContentElementType() instanceof ILazyParseableElementType content) {
      // a content type that parses its own text (a chameleon): its nodes become the file's children
      CompositeElement chameleon = new CompositeElement(content);
      chameleon.addChild(new LeafPsiElement(content, myViewProvider.getContents()));
      chameleon.setPsi(this);
      ASTNode parsed = content.parseContents(chameleon);
      if (parsed != null) {
        myTreeStamp = myViewProvider.getModificationStamp();
        myTree = new FileElement(getElementType() != null ? getElementType() : content);
        while (parsed.getFirstChildNode() != null) {
          ASTNode child = parsed.getFirstChildNode();
          parsed.removeChild(child);
          myTree.addChild(child);
        }
        myTree.setParserDefinition(LanguageParserDefinitions.INSTANCE.forLanguage(content.getLanguage()));
        myTree.setPsi(this);
      }
    }
    if (myTree == null) {
      myTreeStamp = myViewProvider.getModificationStamp();
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage);
      PsiBuilderImpl builder = new PsiBuilderImpl(getProject(), definition, definition.createLexer(getProject()), myViewProvider.getContents());
      ASTNode root = definition.createParser(getProject()).parse(definition.getFileNodeType(), builder);
      myTree = (FileElement) root;
      myTree.setParserDefinition(definition);
      myTree.setPsi(this);
    }
    return myTree;
  }

  public com.intellij.psi.tree.IStubFileElementType<? extends com.intellij.psi.stubs.PsiFileStub<? extends PsiFile>> getElementTypeForStubBuilder() {
    return null;
  }

  public void clearCaches() {
  }

  /** Stub trees are not rebuilt by the stand-in host. */
  public com.intellij.psi.stubs.StubElement getStub() {
    return null;
  }

  public com.intellij.psi.stubs.StubTree getStubTree() {
    return null;
  }

  public com.intellij.psi.stubs.StubTree calcStubTree() {
    return null;
  }

  public ASTNode findTreeForStub(com.intellij.psi.stubs.StubTree tree, com.intellij.psi.stubs.StubElement<?> stub) {
    return null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.PsiElementFactory): Java PSI made from text; Java code is not parsed by the stand-in host,
// so a method is a node holding its text (its name is the word before the first parenthesis); other requests are refused.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiElementFactory {
  public static PsiElementFactory getInstance(Project project) {
    return new PsiElementFactory();
  }

  public PsiClass createClassFromText(String text, PsiElement context) {
    throw new UnsupportedOperationException("Java code is not parsed by the stand-in host: " + text);
  }

  public PsiField createFieldFromText(String text, PsiElement context) {
    throw new UnsupportedOperationException("Java code is not parsed by the stand-in host: " + text);
  }

  private static final com.intellij.psi.tree.IElementType METHOD = new com.intellij.psi.tree.IElementType("METHOD", null);

  public PsiMethod createMethodFromText(String text, PsiElement context) {
    com.intellij.psi.impl.source.tree.CompositeElement node = new com.intellij.psi.impl.source.tree.CompositeElement(METHOD);
    node.addChild(new com.intellij.psi.impl.source.tree.LeafPsiElement(METHOD, text));
    TextMethod method = new TextMethod(node);
    node.setPsi(method);
    return method;
  }

  private static final class TextMethod extends com.intellij.extapi.psi.ASTWrapperPsiElement implements PsiMethod {
    TextMethod(com.intellij.lang.ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      String head = getText().substring(0, getText().indexOf('(')).trim();
      return head.substring(head.lastIndexOf(' ') + 1);
    }

    @Override
    public PsiElement setName(String name) {
      throw new com.intellij.util.IncorrectOperationException("Java code is not parsed by the stand-in host");
    }
  }
}

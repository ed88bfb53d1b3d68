// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.resolve.ClassResolverProcessor): collects the class of a name.
package com.intellij.psi.impl.source.resolve;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public class ClassResolverProcessor implements com.intellij.psi.scope.PsiScopeProcessor {
  private final String myName;
  private PsiClass myResult;

  public ClassResolverProcessor(String name) {
    myName = name;
  }

  /** False once the class sought is found: the search stops there. */
  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    if (element instanceof PsiClass c && myName.equals(c.getName())) myResult = c;
    return myResult == null;
  }

  public PsiClass getResult() {
    return myResult;
  }
}

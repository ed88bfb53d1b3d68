// Stand-in for the host IDE platform API (com.intellij.psi.PsiClass): a class of Java or Scala code.
package com.intellij.psi;

public interface PsiClass extends PsiNamedElement, PsiMember {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  String getQualifiedName();

  default PsiMethod[] getMethods() {
    return PsiMethod.EMPTY_ARRAY;
  }

  default PsiMethod[] getAllMethods() {
    return getMethods();
  }

  default PsiMethod[] findMethodsByName(String name, boolean checkBases) {
    return java.util.Arrays.stream(getMethods()).filter(m -> name.equals(m.getName())).toArray(PsiMethod[]::new);
  }

  default PsiClass[] getInnerClasses() {
    return EMPTY_ARRAY;
  }

  default PsiField[] getFields() {
    return new PsiField[0];
  }

  default boolean isInterface() {
    return false;
  }
}

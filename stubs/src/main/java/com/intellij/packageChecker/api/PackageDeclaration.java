// Stand-in for the host's package checker API (com.intellij.packageChecker.api.PackageDeclaration): a package declared by an element of a build file, with its range in that element.
package com.intellij.packageChecker.api;

import com.intellij.openapi.util.TextRange;
import com.intellij.packageChecker.model.Package;
import com.intellij.psi.PsiElement;

public record PackageDeclaration(Package getPackage, PsiElement getElement, TextRange getRange) {
}

// Stand-in for the host's package checker API (BuildFileProvider): the build files of one build system and the packages their modules import.
package com.intellij.packageChecker.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.packageChecker.model.Package;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Map;

public interface BuildFileProvider {

  String getId();

  Module getModule(PsiFile file);

  PsiFile moduleScript(Module module);

  boolean supports(Module module);

  boolean supports(PsiFile file);

  Map<Package, List<Package>> getRoots(PsiFile file, List<Package> pkgs);

  List<Package> importedPackages(PsiFile file);

  List<Package> importedPackages(Module module);

  final class Companion {
    private static final ExtensionPointName<BuildFileProvider> EP_NAME = ExtensionPointName.create("com.intellij.packageChecker.buildFileProvider");

    public static ExtensionPointName<BuildFileProvider> getEP_NAME() {
      return EP_NAME;
    }
  }
}

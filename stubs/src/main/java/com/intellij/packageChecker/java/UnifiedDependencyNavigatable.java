// Stand-in for the host's package checker API (com.intellij.packageChecker.java.UnifiedDependencyNavigatable): navigation to a package's declaration in a module's build file.
package com.intellij.packageChecker.java;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packageChecker.model.Package;

public record UnifiedDependencyNavigatable(Module module, Package pkg, VirtualFile file) {
}

// Stand-in for the host's package checker API (ModuleNavigatable): navigation to a module's settings.
package com.intellij.packageChecker.java;

import com.intellij.openapi.module.Module;

public record ModuleNavigatable(Module module) {
}

// Stand-in for the host IDE platform API (com.intellij.ide.util.projectWizard.ModuleBuilderListener).
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.Module;

public interface ModuleBuilderListener {
  void moduleCreated(Module module);
}

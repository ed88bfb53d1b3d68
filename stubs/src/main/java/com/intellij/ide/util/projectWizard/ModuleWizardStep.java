// Stand-in for the host IDE platform API (com.intellij.ide.util.projectWizard.ModuleWizardStep): one page of the old module wizard.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.options.ConfigurationException;

public abstract class ModuleWizardStep {
  public abstract void updateDataModel();

  public boolean validate() throws ConfigurationException {
    return true;
  }
}

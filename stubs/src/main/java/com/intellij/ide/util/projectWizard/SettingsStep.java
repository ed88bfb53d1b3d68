// Stand-in for the host IDE platform API (com.intellij.ide.util.projectWizard.SettingsStep): the old wizard's settings page.
package com.intellij.ide.util.projectWizard;

import javax.swing.JComponent;

public interface SettingsStep {
  WizardContext getContext();

  void addSettingsField(String label, JComponent field);

  ModuleNameLocationSettings getModuleNameLocationSettings();

  interface ModuleNameLocationSettings {
    String getModuleName();
  }
}

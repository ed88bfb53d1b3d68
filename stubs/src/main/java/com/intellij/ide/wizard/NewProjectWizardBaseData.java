// Stand-in for the host IDE platform API (com.intellij.ide.wizard.NewProjectWizardBaseData): the name and location chosen in the dialog.
package com.intellij.ide.wizard;

public interface NewProjectWizardBaseData {
  String getName();

  String getPath();
}

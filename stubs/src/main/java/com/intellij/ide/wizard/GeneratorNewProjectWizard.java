// Stand-in for the host IDE platform API (com.intellij.ide.wizard.GeneratorNewProjectWizard): a project generator listed in the new-project dialog.
package com.intellij.ide.wizard;

import com.intellij.ide.util.projectWizard.WizardContext;

import javax.swing.Icon;

public interface GeneratorNewProjectWizard {
  String getId();

  String getName();

  default String getDescription() {
    return null;
  }

  default String getGroupName() {
    return null;
  }

  Icon getIcon();

  NewProjectWizardStep createStep(WizardContext context);
}

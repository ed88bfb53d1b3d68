// Stand-in for the host IDE platform API (com.intellij.ide.wizard.NewProjectWizardBaseStep): the name and location step; both come from the project folder.
package com.intellij.ide.wizard;

import java.nio.file.Path;

public class NewProjectWizardBaseStep extends AbstractNewProjectWizardStep implements NewProjectWizardBaseData {
  public NewProjectWizardBaseStep(NewProjectWizardStep parent) {
    super(parent);
  }

  @Override
  public String getName() {
    return getContext().getProjectName();
  }

  @Override
  public String getPath() {
    Path parent = getContext().getProjectDirectory().getParent();
    return parent == null ? "" : parent.toString();
  }
}

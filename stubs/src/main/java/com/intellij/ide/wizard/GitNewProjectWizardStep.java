// Stand-in for the host IDE platform API (com.intellij.ide.wizard.GitNewProjectWizardStep): the "create Git repository" step, off by default.
package com.intellij.ide.wizard;

public class GitNewProjectWizardStep extends AbstractNewProjectWizardStep implements NewProjectWizardBaseData {
  private final NewProjectWizardBaseData myBase;

  public GitNewProjectWizardStep(NewProjectWizardBaseStep parent) {
    super(parent);
    myBase = parent;
  }

  @Override
  public String getName() {
    return myBase.getName();
  }

  @Override
  public String getPath() {
    return myBase.getPath();
  }
}

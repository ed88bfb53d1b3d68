// Stand-in for the host IDE platform API (com.intellij.ide.wizard.GeneratorNewProjectWizardBuilderAdapter): a module builder entry that runs a generator's steps.
package com.intellij.ide.wizard;

import com.intellij.ide.util.projectWizard.ModuleBuilder;

public class GeneratorNewProjectWizardBuilderAdapter extends ModuleBuilder {
  private final GeneratorNewProjectWizard myWizard;

  public GeneratorNewProjectWizardBuilderAdapter(GeneratorNewProjectWizard wizard) {
    myWizard = wizard;
  }

  public GeneratorNewProjectWizard getWizard() {
    return myWizard;
  }

  @Override
  public String getPresentableName() {
    return myWizard.getName();
  }
}

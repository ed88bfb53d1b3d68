// Stand-in for the host IDE platform API (com.intellij.ide.wizard.AbstractNewProjectWizardStep): a step sharing its parent's context, properties and data.
package com.intellij.ide.wizard;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.observable.properties.PropertyGraph;
import com.intellij.openapi.util.UserDataHolder;

public abstract class AbstractNewProjectWizardStep implements NewProjectWizardStep {
  private final NewProjectWizardStep myParent;

  protected AbstractNewProjectWizardStep(NewProjectWizardStep parent) {
    myParent = parent;
  }

  @Override
  public WizardContext getContext() {
    return myParent.getContext();
  }

  @Override
  public PropertyGraph getPropertyGraph() {
    return myParent.getPropertyGraph();
  }

  @Override
  public UserDataHolder getData() {
    return myParent.getData();
  }
}

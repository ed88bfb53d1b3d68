// Stand-in for the host IDE platform API (com.intellij.ide.wizard.RootNewProjectWizardStep): the first step, owning the context, properties and data.
package com.intellij.ide.wizard;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.observable.properties.PropertyGraph;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.UserDataHolderBase;

public class RootNewProjectWizardStep implements NewProjectWizardStep {
  private final WizardContext myContext;
  private final PropertyGraph myPropertyGraph = new PropertyGraph();
  private final UserDataHolder myData = new UserDataHolderBase();

  public RootNewProjectWizardStep(WizardContext context) {
    myContext = context;
  }

  @Override
  public WizardContext getContext() {
    return myContext;
  }

  @Override
  public PropertyGraph getPropertyGraph() {
    return myPropertyGraph;
  }

  @Override
  public UserDataHolder getData() {
    return myData;
  }
}

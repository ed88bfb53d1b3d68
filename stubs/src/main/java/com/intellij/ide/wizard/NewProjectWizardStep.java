// Stand-in for the host IDE platform API (com.intellij.ide.wizard.NewProjectWizardStep): one step of the new-project dialog.
package com.intellij.ide.wizard;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.observable.properties.PropertyGraph;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.ui.dsl.builder.Panel;

public interface NewProjectWizardStep {
  WizardContext getContext();

  PropertyGraph getPropertyGraph();

  UserDataHolder getData();

  default void setupUI(Panel panel) {
  }

  default void setupProject(Project project) {
  }
}

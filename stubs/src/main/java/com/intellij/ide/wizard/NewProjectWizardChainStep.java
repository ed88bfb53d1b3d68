// Stand-in for the host IDE platform API (com.intellij.ide.wizard.NewProjectWizardChainStep): steps built one from the other, run in order.
package com.intellij.ide.wizard;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.observable.properties.PropertyGraph;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.ui.dsl.builder.Panel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class NewProjectWizardChainStep<S extends NewProjectWizardStep> implements NewProjectWizardStep {
  private final List<NewProjectWizardStep> mySteps;
  private final S myStep;

  private NewProjectWizardChainStep(List<NewProjectWizardStep> steps, S step) {
    mySteps = steps;
    myStep = step;
  }

  public static <S extends NewProjectWizardStep> NewProjectWizardChainStep<S> start(S step) {
    return new NewProjectWizardChainStep<>(List.of(step), step);
  }

  public <NS extends NewProjectWizardStep> NewProjectWizardChainStep<NS> nextStep(Function<S, NS> create) {
    NS next = create.apply(myStep);
    List<NewProjectWizardStep> steps = new ArrayList<>(mySteps);
    steps.add(next);
    return new NewProjectWizardChainStep<>(steps, next);
  }

  @Override
  public WizardContext getContext() {
    return myStep.getContext();
  }

  @Override
  public PropertyGraph getPropertyGraph() {
    return myStep.getPropertyGraph();
  }

  @Override
  public UserDataHolder getData() {
    return myStep.getData();
  }

  @Override
  public void setupUI(Panel panel) {
    for (NewProjectWizardStep step : mySteps) step.setupUI(panel);
  }

  @Override
  public void setupProject(Project project) {
    for (NewProjectWizardStep step : mySteps) step.setupProject(project);
  }
}

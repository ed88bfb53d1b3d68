// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.AnActionEvent): the context of a user action.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent(DataContext dataContext) {
    myDataContext = dataContext;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public Project getProject() {
    return CommonDataKeys.PROJECT.getData(myDataContext);
  }
}

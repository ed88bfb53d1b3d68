// Stand-in for the host IDE platform API (com.intellij.ide.util.projectWizard.WizardContext): what the new-project dialog knows of the project to create.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.projectRoots.Sdk;

import java.nio.file.Path;

public class WizardContext {
  private final Path myProjectDirectory;
  private final Disposable myDisposable = () -> { };
  private Sdk myProjectJdk;

  public WizardContext(Path projectDirectory) {
    myProjectDirectory = projectDirectory.toAbsolutePath().normalize();
  }

  public Path getProjectDirectory() {
    return myProjectDirectory;
  }

  public String getProjectName() {
    return myProjectDirectory.getFileName().toString();
  }

  public boolean isCreatingNewProject() {
    return true;
  }

  public Disposable getDisposable() {
    return myDisposable;
  }

  public void setProjectJdk(Sdk jdk) {
    myProjectJdk = jdk;
  }
}

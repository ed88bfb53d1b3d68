// Stand-in for the host's build process API (org.jetbrains.jps.cmdline.ProjectDescriptor): the project model a build runs on.
package org.jetbrains.jps.cmdline;

import org.jetbrains.jps.model.JpsProject;

public class ProjectDescriptor {
  private final JpsProject myProject;

  public ProjectDescriptor(JpsProject project) {
    myProject = project;
  }

  public JpsProject getProject() {
    return myProject;
  }
}

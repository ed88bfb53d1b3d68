// Stand-in for the host's build process API (org.jetbrains.jps.incremental.CompileContext): user data of one build and the sink of its messages.
package org.jetbrains.jps.incremental;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.jps.cmdline.ProjectDescriptor;
import org.jetbrains.jps.incremental.messages.BuildMessage;

import java.util.function.Consumer;

public class CompileContext extends UserDataHolderBase {
  private final ProjectDescriptor myProjectDescriptor;
  private final Consumer<BuildMessage> myMessages;

  public CompileContext(ProjectDescriptor projectDescriptor, Consumer<BuildMessage> messages) {
    myProjectDescriptor = projectDescriptor;
    myMessages = messages;
  }

  public ProjectDescriptor getProjectDescriptor() {
    return myProjectDescriptor;
  }

  public void processMessage(BuildMessage message) {
    myMessages.accept(message);
  }
}

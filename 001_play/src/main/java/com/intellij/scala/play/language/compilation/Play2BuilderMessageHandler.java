/*
 * Listens for custom messages from the external build process. When the builder identified as
 * Play2Builder sends the text OK, it refreshes the target directory directly under the project
 * base directory, so that build output becomes visible. The constructor subscribes the instance to
 * the project message bus, and instances are obtained as a project service.
 */
package com.intellij.scala.play.language.compilation;

import com.intellij.compiler.server.CustomBuilderMessageHandler;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Arrays;

public class Play2BuilderMessageHandler implements CustomBuilderMessageHandler {
  private final Project myProject;

  public Play2BuilderMessageHandler(final Project project) {
    myProject = project;
    final MessageBusConnection connection = project.getMessageBus().connect();
    connection.subscribe(TOPIC, this);
  }

  @Override
  public void messageReceived(String builderId, String messageType, String messageText) {
    if ("Play2Builder".equals(builderId)) {
      if ("OK".equals(messageText)) {
        // refresh the project's target directory after a successful build
        for (VirtualFile file : myProject.getBaseDir().getChildren()) {
          if (file.isDirectory() && "target".equals(file.getName())) {
            // Refreshes only that one directory, recursively and asynchronously, and the loop
            // stops at the first child named target.
            LocalFileSystem.getInstance().refreshFiles(Arrays.asList(file), true, true, null);
            break;
          }
        }
      }
    }
  }

  public static Play2BuilderMessageHandler getInstance(Project project) {
    return ServiceManager.getService(project, Play2BuilderMessageHandler.class);
  }

}

/*
 * Runs as a project service. Its constructor subscribes it to the custom builder message topic,
 * using a connection tied to the disposable from UnloadAwareDisposable.forProject, so the
 * subscription lasts as long as that disposable. Messages from other builders, or with any text
 * other than OK, are ignored. getInstance both fetches the service and creates it on first use,
 * and creation starts the subscription.
 */
package com.intellij.scala.play.language.compilation;

import com.intellij.compiler.server.CustomBuilderMessageHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Collections;

import org.jetbrains.plugins.scala.util.UnloadAwareDisposable;

/*
 * Watches builder messages and refreshes the project's "target" directory
 * once the Play2 builder reports success.
 */
public class Play2BuilderMessageHandler implements CustomBuilderMessageHandler {
    private final Project myProject;
    public Play2BuilderMessageHandler(Project project) {
        myProject = project;
        MessageBusConnection connection = project.getMessageBus().connect(UnloadAwareDisposable.forProject(project));
        connection.subscribe(CustomBuilderMessageHandler.TOPIC, this);
    }

    @Override
    public void messageReceived(String builderID, String type, String messageText) {
        if ("Play2Builder".equals(builderID) && "OK".equals(messageText)) {
            // Only direct children of the project base directory are scanned, and only the first
            // directory named target is refreshed before returning.
            for (VirtualFile contentRoot : myProject.getBaseDir().getChildren()) {
                if (contentRoot.isDirectory() &&
                        "target".equals(contentRoot.getName())) {
                    // The refresh is asynchronous and recursive and has no follow-up callback, so
                    // new build output under target shows up in the IDE's file system view.
                    LocalFileSystem.getInstance().refreshFiles(Collections.singletonList(contentRoot),
                            true, true, null);
                    return;
                }
            }
        }
    }

    public static Play2BuilderMessageHandler getInstance(Project project) {
        return project.getService(Play2BuilderMessageHandler.class);
    }
}

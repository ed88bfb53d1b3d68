// Stand-in for the host IDE platform API (com.intellij.compiler.server.CustomBuilderMessageHandler): messages that builders send to the IDE.
package com.intellij.compiler.server;

import com.intellij.util.messages.Topic;

public interface CustomBuilderMessageHandler {
  Topic<CustomBuilderMessageHandler> TOPIC = Topic.create("custom builder message", CustomBuilderMessageHandler.class);

  void messageReceived(String builderId, String messageType, String messageText);
}

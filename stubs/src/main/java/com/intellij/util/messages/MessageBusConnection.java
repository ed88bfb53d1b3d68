// Stand-in for the host IDE platform API (com.intellij.util.messages.MessageBusConnection).
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public class MessageBusConnection implements SimpleMessageBusConnection, Disposable {
  private final MessageBus myBus;

  MessageBusConnection(MessageBus bus) {
    myBus = bus;
  }

  @Override
  public <L> void subscribe(Topic<L> topic, L handler) {
    myBus.add(this, topic, handler);
  }

  @Override
  public void dispose() {
    myBus.remove(this);
  }
}

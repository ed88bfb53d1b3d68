// Stand-in for the host IDE platform API (com.intellij.util.messages.SimpleMessageBusConnection).
package com.intellij.util.messages;

public interface SimpleMessageBusConnection {
  <L> void subscribe(Topic<L> topic, L handler);
}

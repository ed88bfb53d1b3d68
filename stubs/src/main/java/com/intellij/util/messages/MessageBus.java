// Stand-in for the host IDE platform API (com.intellij.util.messages.MessageBus): delivers to every subscriber of a topic.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MessageBus {
  private record Subscription(MessageBusConnection connection, Topic<?> topic, Object handler) {}

  private final List<Subscription> mySubscriptions = new ArrayList<>();

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  public SimpleMessageBusConnection simpleConnect() {
    return connect();
  }

  /**
   * The parent is ignored here, so the connection is not disposed with it, unlike the platform's
   * bus.
   */
  public MessageBusConnection connect(Disposable parent) {
    return connect();
  }

  synchronized <L> void add(MessageBusConnection connection, Topic<L> topic, L handler) {
    mySubscriptions.add(new Subscription(connection, topic, handler));
  }

  synchronized void remove(MessageBusConnection connection) {
    mySubscriptions.removeIf(s -> s.connection == connection);
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Object proxy = Proxy.newProxyInstance(topic.getListenerClass().getClassLoader(), new Class<?>[]{topic.getListenerClass()},
      (p, method, args) -> {
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
        List<Subscription> current;
        synchronized (this) { current = new ArrayList<>(mySubscriptions); }
        for (Subscription s : current) {
          if (s.topic != topic) continue;
          try {
            method.invoke(s.handler, args);
          }
          catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
        return null;
      });
    return topic.getListenerClass().cast(proxy);
  }
}

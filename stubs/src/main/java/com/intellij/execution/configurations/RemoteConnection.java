// Stand-in for the host IDE platform API (com.intellij.execution.configurations.RemoteConnection): where a debugger attaches.
package com.intellij.execution.configurations;

public class RemoteConnection {
  private final boolean myUseSockets;
  private final String myHost;
  private final String myAddress;
  private final boolean myServerMode;

  public RemoteConnection(boolean useSockets, String host, String address, boolean serverMode) {
    myUseSockets = useSockets;
    myHost = host;
    myAddress = address;
    myServerMode = serverMode;
  }

  public String getHostName() {
    return myHost;
  }

  public String getAddress() {
    return myAddress;
  }

  public boolean isUseSockets() {
    return myUseSockets;
  }

  public boolean isServerMode() {
    return myServerMode;
  }
}

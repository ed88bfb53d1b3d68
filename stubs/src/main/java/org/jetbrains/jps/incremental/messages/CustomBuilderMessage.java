// Stand-in for the host's build process API (org.jetbrains.jps.incremental.messages.CustomBuilderMessage): a builder's message for its IDE side.
package org.jetbrains.jps.incremental.messages;

public class CustomBuilderMessage extends BuildMessage {
  private final String myBuilderId;
  private final String myMessageType;

  public CustomBuilderMessage(String builderId, String messageType, String messageText) {
    super(messageText, Kind.INFO);
    myBuilderId = builderId;
    myMessageType = messageType;
  }

  public String getBuilderId() {
    return myBuilderId;
  }

  public String getMessageType() {
    return myMessageType;
  }

  @Override
  public String toString() {
    return "builder message " + myBuilderId + "/" + myMessageType + ": " + getMessageText();
  }
}

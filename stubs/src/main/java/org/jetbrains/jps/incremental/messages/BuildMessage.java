// Stand-in for the host's build process API (org.jetbrains.jps.incremental.messages.BuildMessage).
package org.jetbrains.jps.incremental.messages;

public class BuildMessage {
  public enum Kind {ERROR, WARNING, INFO, PROGRESS, JPS_INFO, OTHER}

  private final String myText;
  private final Kind myKind;

  public BuildMessage(String text, Kind kind) {
    myText = text;
    myKind = kind;
  }

  public Kind getKind() {
    return myKind;
  }

  public String getMessageText() {
    return myText;
  }

  @Override
  public String toString() {
    return myText;
  }
}

// Stand-in for the host's build process API (org.jetbrains.jps.incremental.messages.CompilerMessage): a compiler's message with its place.
package org.jetbrains.jps.incremental.messages;

public class CompilerMessage extends BuildMessage {
  private final String myCompilerName;
  private final String mySourcePath;
  private final long myLine;
  private final long myColumn;

  public CompilerMessage(String compilerName, Kind kind, String messageText) {
    this(compilerName, kind, messageText, null, -1L, -1L, -1L, -1L, -1L);
  }

  /**
   * The three offsets are dropped here; the platform message keeps them and returns them from
   * getters.
   */
  public CompilerMessage(String compilerName, Kind kind, String messageText, String sourcePath, long problemBeginOffset,
                         long problemEndOffset, long problemLocationOffset, long locationLine, long locationColumn) {
    super(messageText, kind);
    myCompilerName = compilerName;
    mySourcePath = sourcePath;
    myLine = locationLine;
    myColumn = locationColumn;
  }

  public String getCompilerName() {
    return myCompilerName;
  }

  public String getSourcePath() {
    return mySourcePath;
  }

  public long getLine() {
    return myLine;
  }

  public long getColumn() {
    return myColumn;
  }

  @Override
  public String toString() {
    String place = mySourcePath == null ? "" : mySourcePath + (myLine < 0 ? "" : ":" + myLine + (myColumn < 0 ? "" : ":" + myColumn)) + ": ";
    return myCompilerName + " " + getKind() + ": " + place + getMessageText();
  }
}

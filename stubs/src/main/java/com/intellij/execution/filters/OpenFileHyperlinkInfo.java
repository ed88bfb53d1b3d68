// Stand-in for the host IDE platform API (com.intellij.execution.filters.OpenFileHyperlinkInfo): a console link to a line of a file.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;
  private final int myLine;

  public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line) {
    myFile = file;
    myLine = line;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public int getLine() {
    return myLine;
  }

  @Override
  public String toString() {
    return myFile.getPath() + ":" + (myLine + 1);
  }
}

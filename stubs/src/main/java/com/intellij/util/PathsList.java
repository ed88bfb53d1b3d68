// Stand-in for the host IDE platform API (com.intellij.util.PathsList): a class path.
package com.intellij.util;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PathsList {
  private final List<String> myPaths = new ArrayList<>();

  public void add(String path) {
    myPaths.add(path);
  }

  public void add(Path path) {
    myPaths.add(path.toString());
  }

  public List<String> getPathList() {
    return myPaths;
  }

  public String getPathsString() {
    return String.join(File.pathSeparator, myPaths);
  }
}

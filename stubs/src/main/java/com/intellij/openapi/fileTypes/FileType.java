// Stand-in for the host IDE platform API (com.intellij.openapi.fileTypes.FileType).
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();

  String getDescription();

  String getDefaultExtension();

  Icon getIcon();
}

// Stand-in for the host IDE platform API (com.intellij.openapi.fileEditor.OpenFileDescriptor): navigation to a file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public record OpenFileDescriptor(Project project, VirtualFile file) {
}

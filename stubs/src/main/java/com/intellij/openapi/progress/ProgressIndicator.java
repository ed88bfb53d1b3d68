// Stand-in for the host IDE platform API (com.intellij.openapi.progress.ProgressIndicator): the progress of a background task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
}

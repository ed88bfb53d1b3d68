// Stand-in for the host IDE platform API (com.intellij.openapi.project.DumbAware): marks a part that runs while indexes are built.
package com.intellij.openapi.project;

public interface DumbAware {
}

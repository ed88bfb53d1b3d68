// Stand-in for the host IDE platform API (com.intellij.execution.configurations.RunnerSettings).
package com.intellij.execution.configurations;

public interface RunnerSettings {
}

// Stand-in for the host IDE platform API (com.intellij.debugger.impl.GenericDebuggerRunnerSettings).
package com.intellij.debugger.impl;

import com.intellij.execution.configurations.RunnerSettings;

public class GenericDebuggerRunnerSettings implements RunnerSettings {
}

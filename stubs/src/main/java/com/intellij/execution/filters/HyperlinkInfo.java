// Stand-in for the host IDE platform API (com.intellij.execution.filters.HyperlinkInfo).
package com.intellij.execution.filters;

public interface HyperlinkInfo {
}

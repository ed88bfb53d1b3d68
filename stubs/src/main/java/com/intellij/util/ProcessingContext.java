// Stand-in for the host IDE platform API (com.intellij.util.ProcessingContext): data shared by a pattern and its provider.
package com.intellij.util;

public class ProcessingContext {
}

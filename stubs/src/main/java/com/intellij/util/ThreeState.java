// Stand-in for the host IDE platform API (com.intellij.util.ThreeState).
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE
}

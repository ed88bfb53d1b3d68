// Stand-in for the host IDE platform API (com.intellij.navigation.NavigationItem).
package com.intellij.navigation;

public interface NavigationItem {
  String getName();

  default void navigate(boolean requestFocus) {
  }
}

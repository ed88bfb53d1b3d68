// Stand-in for the host IDE platform API (com.intellij.pom.java.LanguageLevel).
package com.intellij.pom.java;

public enum LanguageLevel {
  JDK_17
}

package com.intellij.scala.play.jpsSupport.impl;

/**
 * What the sbt import learned of one Play project: its sbt project URI and the Play distribution
 * path. Stored with the project settings, so it keeps public fields and a no-argument constructor.
 */
public class ProjectSettingsEntry {
  public String PROJECT_URI;
  public String PLAY_DISTR_PATH;

  public ProjectSettingsEntry() {
  }

  public ProjectSettingsEntry(String projectUri, String playDistrPath) {
    PROJECT_URI = projectUri;
    PLAY_DISTR_PATH = playDistrPath;
  }
}

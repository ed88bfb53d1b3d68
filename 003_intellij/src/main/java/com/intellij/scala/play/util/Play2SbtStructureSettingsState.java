/*
 * Holds a map from string keys to ProjectSettingsEntry values, filled by copying each pair from a
 * Play2SbtStructureSettings.
 */
package com.intellij.scala.play.util;

import com.intellij.scala.play.jpsSupport.impl.ProjectSettingsEntry;

import java.util.HashMap;

import scala.Tuple2;

/**
 * State holder class for {@link com.intellij.scala.play.util.Play2SbtStructureSettings}.
 */
public class Play2SbtStructureSettingsState {
  public HashMap<String, ProjectSettingsEntry> INFO = new HashMap<String, ProjectSettingsEntry>();

  public Play2SbtStructureSettingsState() {
  }

  public Play2SbtStructureSettingsState(Play2SbtStructureSettings settings) {
    for (scala.Tuple2<String, Play2SbtStructureSettings.Play2ProjectInfo> tuple : settings.getInfo()) {
      // A key repeated in getInfo() keeps only its last converted entry, because put replaces the
      // earlier value.
      INFO.put(tuple._1(), tuple._2().toJavaTuple());
    }
  }
}

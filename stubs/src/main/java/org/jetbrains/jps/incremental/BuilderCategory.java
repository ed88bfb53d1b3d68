// Stand-in for the host's build process API (org.jetbrains.jps.incremental.BuilderCategory): when a builder runs.
package org.jetbrains.jps.incremental;

public enum BuilderCategory {
  INITIAL, SOURCE_GENERATOR, SOURCE_INSTRUMENTER, SOURCE_PROCESSOR, TRANSLATOR, OVERWRITING_TRANSLATOR, CLASS_INSTRUMENTER, CLASS_POST_PROCESSOR
}

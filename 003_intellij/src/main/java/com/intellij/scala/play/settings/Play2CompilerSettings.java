package com.intellij.scala.play.settings;

import com.intellij.openapi.project.Project;

/**
 * Play 2 compiler settings of a project: the module whose folder Play apps run in. Project service.
 */
public class Play2CompilerSettings {
    /** Name of the Play module; null to use the configuration's module. */
    public String PROJECT_PLAY_MODULE = null;

    public static Play2CompilerSettings getInstance(Project project) {
        return project.getService(Play2CompilerSettings.class);
    }
}

package com.intellij.scala.play.settings;

import com.intellij.openapi.project.Project;

/**
 * Play 2 options of a project: routes formatting, controller gutter marks, sbt target exclusion and
 * the Play console. Project service.
 */
public class Play2ProjectSettings {
    /** Spaces between the method, path and call columns of a formatted routes file. */
    public int SPACES_IN_ROUTES = 1;
    /** Formats the routes line when Enter is typed. */
    public boolean USE_AUTO_FORMATTING_IN_ROUTES = true;
    public boolean ANNOTATE_ACTION_METHODS = true;
    public boolean ANNOTATE_RESULT_CALLS = true;
    public boolean ANNOTATE_VIEW_CALLS = true;
    /** Excludes sbt's generated target folders from Play modules on import. */
    public boolean EXCLUDE_SBT_TARGET = true;
    public boolean COLORED_CONSOLE = true;
    public boolean SHOW_REFS_IN_CONSOLE = true;
    /** Leaves out the build before a Play 2 App run. */
    public boolean EXCLUDE_MAKE_BEFORE_RUN = false;

    public static Play2ProjectSettings getInstance(Project project) {
        return project.getService(Play2ProjectSettings.class);
    }
}

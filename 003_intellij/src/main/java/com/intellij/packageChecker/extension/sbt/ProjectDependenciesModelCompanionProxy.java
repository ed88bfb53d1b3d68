/*
 * Gives Scala callers a static entry point to ProjectDependenciesModel.Companion, so they need not
 * reference the Kotlin companion directly.
 */
package com.intellij.packageChecker.extension.sbt;

import com.intellij.packageChecker.model.ProjectDependenciesModel;

class ProjectDependenciesModelCompanionProxy {
    public static ProjectDependenciesModel.Companion companion() {
        return ProjectDependenciesModel.Companion.INSTANCE;
    }
}

/*
 * Gives Java callers a static entry point that forwards package creation to
 * Package.Companion.create, so they need not reference Companion directly.
 */
package com.intellij.packageChecker.extension.sbt;

import com.intellij.openapi.project.Project;
import com.intellij.packageChecker.model.PackageType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Use java proxy link {@link com.intellij.packageChecker.model.Package.Companion#create(Project, PackageType, String, String, String)}.
 */
class PackageCompanionProxy {
    /**
     * Passes every argument through unchanged; only namespace may be null, and the result is
     * whatever the companion factory returns.
     */
    public static com.intellij.packageChecker.model.Package create(@NotNull Project project, @NotNull PackageType type, @Nullable String namespace, @NotNull String name, @NotNull String version) {
        return com.intellij.packageChecker.model.Package.Companion.create(project, type, namespace, name, version);
    }
}

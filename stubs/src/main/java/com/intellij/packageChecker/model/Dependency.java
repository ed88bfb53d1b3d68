// Stand-in for the host's package checker API (com.intellij.packageChecker.model.Dependency): a package a module depends on, with the packages it brings and its data for navigation.
package com.intellij.packageChecker.model;

import com.intellij.openapi.actionSystem.DataContext;

import java.util.Set;

public record Dependency(Package getPackage, Set<Dependency> getChildren, DataContext getDataContext) {
}

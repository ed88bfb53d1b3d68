// Stand-in for the host IDE platform API (com.intellij.openapi.projectRoots.JavaSdkType).
package com.intellij.openapi.projectRoots;

public interface JavaSdkType {
}

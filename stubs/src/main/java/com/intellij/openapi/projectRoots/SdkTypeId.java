// Stand-in for the host IDE platform API (com.intellij.openapi.projectRoots.SdkTypeId).
package com.intellij.openapi.projectRoots;

public interface SdkTypeId {
}

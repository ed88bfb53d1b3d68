// Stand-in for the host IDE platform API (com.intellij.openapi.projectRoots.impl.DependentSdkType).
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.SdkTypeId;

public abstract class DependentSdkType implements SdkTypeId {
}

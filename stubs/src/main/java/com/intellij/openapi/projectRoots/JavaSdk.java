// Stand-in for the host IDE platform API (com.intellij.openapi.projectRoots.JavaSdk): the Java SDK type.
package com.intellij.openapi.projectRoots;

public class JavaSdk implements SdkTypeId, JavaSdkType {
  public static final JavaSdk INSTANCE = new JavaSdk();
}

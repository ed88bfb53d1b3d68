// Stand-in for the host IDE platform API (com.intellij.util.AstLoadingFilter): trees load freely here, so the computation just runs.
package com.intellij.util;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VirtualFile;

public class AstLoadingFilter {
  public static <T, E extends Throwable> T forceAllowTreeLoading(VirtualFile file, ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}

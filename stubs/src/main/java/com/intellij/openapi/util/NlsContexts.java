// Stand-in for the host IDE platform API (com.intellij.openapi.util.NlsContexts): marks where user-visible texts go.
package com.intellij.openapi.util;

public interface NlsContexts {
  @interface DetailedDescription {
  }
}

// Stand-in for the host's licence check (com.intellij.ultimate.PluginVerifier): no licence server is here, so it always refuses.
package com.intellij.ultimate;

public class PluginVerifier {
  public static void verifyUltimatePlugin() {
    throw new IllegalStateException("The plugin is not licensed: the licence check refused it");
  }
}

// Stand-in for the host IDE platform API (com.intellij.psi.StubBuilder): stub indices are not rebuilt.
package com.intellij.psi;

public interface StubBuilder {
}

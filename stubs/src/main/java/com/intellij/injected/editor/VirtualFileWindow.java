// Stand-in for the host IDE platform API (com.intellij.injected.editor.VirtualFileWindow): the file of an injected fragment.
package com.intellij.injected.editor;

public interface VirtualFileWindow {
}

// Stand-in for the host IDE platform API (com.intellij.lang.WhitespacesAndCommentsBinder): edge binders are accepted and not used.
package com.intellij.lang;

public interface WhitespacesAndCommentsBinder {
}

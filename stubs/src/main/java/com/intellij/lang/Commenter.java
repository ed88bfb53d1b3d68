// Stand-in for the host IDE platform API (com.intellij.lang.Commenter): extension "com.intellij.lang.commenter".
package com.intellij.lang;

public interface Commenter {
  String getLineCommentPrefix();

  String getBlockCommentPrefix();

  String getBlockCommentSuffix();

  String getCommentedBlockCommentPrefix();

  String getCommentedBlockCommentSuffix();
}

// Stand-in for the host IDE platform API (com.intellij.lang.CodeDocumentationAwareCommenter): a commenter that knows its comment tokens.
package com.intellij.lang;

import com.intellij.psi.PsiComment;
import com.intellij.psi.tree.IElementType;

public interface CodeDocumentationAwareCommenter extends Commenter {
  IElementType getLineCommentTokenType();

  IElementType getBlockCommentTokenType();

  IElementType getDocumentationCommentTokenType();

  String getDocumentationCommentPrefix();

  String getDocumentationCommentLinePrefix();

  String getDocumentationCommentSuffix();

  boolean isDocumentationComment(PsiComment element);
}

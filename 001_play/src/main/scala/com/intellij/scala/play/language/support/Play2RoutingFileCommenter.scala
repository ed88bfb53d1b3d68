/*
 * Supplies the platform's comment actions with a syntax whose only comments are line comments
 * starting with "#".
 */
package com.intellij.scala.play.language.support

import com.intellij.lang.Commenter

class Play2RoutingFileCommenter extends Commenter {
  override def getLineCommentPrefix(): String = "#"

  /**
   * Null tells the platform this language has no block-comment form, and the same holds for the
   * three methods returning null.
   */
  override def getBlockCommentPrefix(): String = null

  override def getBlockCommentSuffix(): String = null

  override def getCommentedBlockCommentPrefix(): String = null

  override def getCommentedBlockCommentSuffix(): String = null
}

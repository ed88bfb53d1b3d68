/*
 * Holds five single-bit lexer state flags, from 0x40 to 0x400, exposed together as allFlags.
 */
package com.intellij.scala.play.language.lexer

object StateUtil {
  private val SEEN_STYLE = 0x40
  private val SEEN_TAG = 0x80
  private val SEEN_SCRIPT = 0x100
  private val SEEN_ATTRIBUTE = 0x200
  private val SEEN_CONTENT_TYPE = 0x400
  
  val allFlags: List[Int] = List(
    SEEN_ATTRIBUTE,
    SEEN_CONTENT_TYPE,
    SEEN_SCRIPT,
    SEEN_STYLE,
    SEEN_TAG
  )
}

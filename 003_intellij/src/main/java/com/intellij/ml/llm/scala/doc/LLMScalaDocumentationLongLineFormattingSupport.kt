/*
 * Supplies the delimiter and indent size for wrapping long Scala documentation lines.
 */
package com.intellij.ml.llm.scala.doc

import com.intellij.ml.llm.core.LLMDocumentationLongLineFormattingSupport

class LLMScalaDocumentationLongLineFormattingSupport : LLMDocumentationLongLineFormattingSupport {
  override val longLineFormattingDelimiter: String = "\n* "

  override val longLineFormattingDelimiterIndentSize: Int = 2
}

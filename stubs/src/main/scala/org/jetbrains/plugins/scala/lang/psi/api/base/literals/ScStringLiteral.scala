// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.base.literals.ScStringLiteral): a string literal.
package org.jetbrains.plugins.scala.lang.psi.api.base.literals

import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral

trait ScStringLiteral extends ScLiteral {
  /** Whether the literal ends with the quotes it starts with. */
  def hasValidClosingQuotes(): Boolean = {
    val quotes = if (getText.startsWith("\"\"\"")) "\"\"\"" else "\""
    getText.length >= 2 * quotes.length && getText.endsWith(quotes)
  }
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.refactoring): Scala identifier and keyword rules.
package org.jetbrains.plugins.scala.lang.refactoring

object ScalaNamesValidator {
  private val keywords = Set("abstract", "case", "catch", "class", "def", "do", "else", "extends", "false", "final", "finally", "for",
    "forSome", "if", "implicit", "import", "lazy", "macro", "match", "new", "null", "object", "override", "package", "private",
    "protected", "return", "sealed", "super", "this", "throw", "trait", "try", "true", "type", "val", "var", "while", "with", "yield",
    "_", ":", "=", "=>", "<-", "<:", "<%", ">:", "#", "@")

  /**
   * Only ASCII operator characters, while Scala also allows Unicode math symbols, so a name like ∘
   * fails here.
   */
  private val opChars = "!#%&*+-/:<=>?@\\^|~"

  def isKeyword(text: String): Boolean = keywords.contains(text)

  /** An alphanumeric identifier (with an optional _op suffix), an operator, or a back-quoted name; never a keyword. */
  def isIdentifier(text: String): Boolean = text.nonEmpty && !isKeyword(text) && {
    if (text.length > 2 && text.head == '`' && text.last == '`') !text.substring(1, text.length - 1).exists(c => c == '`' || c == '\n')
    else if (text.forall(opChars.contains(_))) true
    else {
      val head = text.head
      (head.isLetter || head == '_' || head == '$') && {
        val lastUnderscore = text.lastIndexOf('_')
        val (word, op) = if (lastUnderscore >= 0 && lastUnderscore < text.length - 1 && text.substring(lastUnderscore + 1).forall(opChars.contains(_)))
          (text.substring(0, lastUnderscore + 1), text.substring(lastUnderscore + 1)) else (text, "")
        word.forall(c => c.isLetterOrDigit || c == '_' || c == '$') && op.forall(opChars.contains(_))
      }
    }
  }
}

package util {
  object ScalaNamesUtil {
    def changeKeyword(name: String): String = if (ScalaNamesValidator.isKeyword(name)) "`" + name + "`" else name
  }
}

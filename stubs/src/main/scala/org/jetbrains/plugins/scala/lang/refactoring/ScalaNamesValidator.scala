// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.refactoring.ScalaNamesValidator).
package org.jetbrains.plugins.scala.lang.refactoring

object ScalaNamesValidator {
  private val Keywords = Set("abstract", "case", "catch", "class", "def", "do", "else", "extends", "false", "final", "finally", "for",
    "forSome", "if", "implicit", "import", "lazy", "match", "new", "null", "object", "override", "package", "private", "protected",
    "return", "sealed", "super", "this", "throw", "trait", "try", "true", "type", "val", "var", "while", "with", "yield")

  def isIdentifier(name: String): Boolean =
    name != null && name.matches("[\\p{L}_$][\\p{L}\\p{Nd}_$]*") && !Keywords(name)
}

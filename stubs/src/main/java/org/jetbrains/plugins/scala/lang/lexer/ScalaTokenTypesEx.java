// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypesEx): the Scala token types.
package org.jetbrains.plugins.scala.lang.lexer;

public interface ScalaTokenTypesEx extends ScalaTokenTypes {
}

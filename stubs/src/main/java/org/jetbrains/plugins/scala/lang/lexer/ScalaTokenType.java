// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.lexer.ScalaTokenType): a token type of Scala code.
package org.jetbrains.plugins.scala.lang.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.scala.ScalaLanguage;

public class ScalaTokenType extends IElementType {
  public ScalaTokenType(String debugName) {
    super(debugName, ScalaLanguage.INSTANCE);
  }
}

/*
 * Reports the Play template function-definition token as an additional member element type through
 * the Scala plugin's member element types extension.
 */
package com.intellij.scala.play.language.parser

import com.intellij.psi.tree.TokenSet
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import org.jetbrains.plugins.scala.util.MemberElementTypesExtension

class AdditionalElementTypesProvider extends MemberElementTypesExtension {
  override def getMemberElementTypes(): TokenSet = TokenSet.create(Play2ASTTokens.PLAY_2_FUN_DEF)
}

/*
 * Holds shared keys for the original controller class and the routes files kept as copyable user
 * data, plus a token set of Scala and Java identifier types.
 */
package com.intellij.scala.play.language.psi.light.routes

import com.intellij.openapi.util.Key
import com.intellij.psi._
import com.intellij.psi.tree.TokenSet
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes

object Play2GoToControllerHandler {
  val ORIGINAL_CONTROLLER_KEY: Key[PsiClass] = new Key[PsiClass]("Play2OriginalControllerKey")
  val ROUTES_FILE_KEY: Key[Seq[Play2HtmlRoutingPsiFile]] = new Key[Seq[Play2HtmlRoutingPsiFile]]("Play2RoutesFilesArray")
  val ids: TokenSet = TokenSet.create(ScalaTokenTypes.tIDENTIFIER, JavaTokenType.IDENTIFIER)
}

/*
 * Builds PSI elements by parsing short synthetic text, either as a routes file or as a throwaway
 * Scala file, then walking the resulting tree to the wanted node. Each call parses a fresh file in
 * the context element's project. The walks and casts depend on the exact tree shape the parsers
 * produce for the fixed text.
 */
package com.intellij.scala.play.language.psi.util

import com.intellij.psi._
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.routing.Play2HtmlRoutingFileType
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub
import com.intellij.scala.play.language.psi.routing.Play2RoutingReference
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScMethodCall, ScExpression}
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.ScalaFileType

object Play2PsiElementFactory {
  private def createHtmlRoutesFile(fileText: String, context: PsiElement): PsiFile =
    PsiFileFactory.getInstance(context.getProject).createFileFromText("routes", Play2HtmlRoutingFileType.instance, fileText)

  /**
   * The text becomes the body of a string literal; for example, hi parses
   * play.api.templates.Html("hi"), and the file's last child is returned.
   */
  def createReturnHtml(text: String, context: PsiElement): PsiElement =
    PsiFileFactory.getInstance(context.getProject).createFileFromText("dummy.scala", ScalaFileType.SCALA_FILE_TYPE, "play.api.templates.Html(\"" + text + "\")").getLastChild

  /**
   * Parses a one-line implicit conversion from Any to Html and casts the file's last child to a
   * function.
   */
  def createHtmlConverter(context: PsiElement): ScFunction = PsiFileFactory.getInstance(context.getProject).createFileFromText(
    "dummy.scala", ScalaFileType.SCALA_FILE_TYPE, "implicit def any2Html(a: Any): Html = new Html(\"\")"
  ).getLastChild.asInstanceOf[ScFunction]

  /**
   * The element returned is the next sibling of the first child in the tree parsed from a lone
   * "@".
   */
  def createAtPsi(context: PsiElement): PsiElement = {
    PsiFileFactory.getInstance(context.getProject).createFileFromText("dummy.scala", ScalaFileType.SCALA_FILE_TYPE, "@").getFirstChild.getNextSibling
  }

  def createRoutingRegExp(context: PsiElement, text: String): PsiElement = {
    // For text [0-9]+ the parsed line is GET /$id<[0-9]+> a.b. The walk goes from that line to its
    // first child, moves two siblings on, then takes that node's last child and the sibling before
    // it. Any null step yields null.
    return Option(createHtmlRoutesFile("GET /$id<" + text + "> a.b", context).getFirstChild).map(_.getFirstChild).map(_.getNextSibling).map(_.getNextSibling)
      .map(_.getLastChild).map(_.getPrevSibling).getOrElse(null)
  }

  /**
   * Example: id, Int and 1 give GET / bla.bla(id: Int = 1); the first argument expression of the
   * routing method call on that line is returned.
   */
  def createRoutingDefaultValueArg(context: PsiElement, argName: String, typeName: String, defaultValue: String): ScExpression = {
    return createHtmlRoutesFile("GET  /   bla.bla(" + argName + ": " + typeName + " = " + defaultValue + ")", context).getFirstChild.asInstanceOf[Play2ScalaPsiStub].
      findFirstChildByType(Play2ASTTokens.PLAY_2_ROUTING_METHOD_CALL).asInstanceOf[ScMethodCall].args.exprs(0)
  }

  /**
   * Same as the method above but written with ?=, so the argument is parsed in the
   * default-parameter form.
   */
  def createRoutingDefaultParamArg(context: PsiElement, argName: String, typeName: String, defaultValue: String): ScExpression = {
    return createHtmlRoutesFile("GET  /  bla.bla(" + argName + ": " + typeName + " ?= " + defaultValue + ")", context).getFirstChild.asInstanceOf[Play2ScalaPsiStub].
      findFirstChildByType(Play2ASTTokens.PLAY_2_ROUTING_METHOD_CALL).asInstanceOf[ScMethodCall].args.exprs(0)
  }

  def createRoutingReference(context: PsiElement, qualReference: String): Play2RoutingReference = {
    // The qualified name becomes the route's action, for example GET /
    // controllers.Application.index, and the routing reference is found among the line's children.
    createHtmlRoutesFile("GET / " + qualReference, context).getFirstChild.asInstanceOf[Play2ScalaPsiStub].
      findFirstChildByType(Play2ASTTokens.PLAY_2_ROUTING_REFERENCE).asInstanceOf[Play2RoutingReference]
  }

  /**
   * Returns the first child of the routes file parsed from the given text.
   */
  def createRoutingLine(context: PsiElement, text: String): PsiElement = createHtmlRoutesFile(text, context).getFirstChild

  def createNl(context: PsiElement): PsiElement = {
    // The leading line break should parse as the file's first child, which is returned; the route
    // after it only gives the parser a complete line.
    createHtmlRoutesFile("\n" + "GET   /  controllers.Application.index", context).getFirstChild
  }
}

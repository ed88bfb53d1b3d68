/*
 * Builds psi fragments by parsing small throwaway files, either Scala files or routes files of the
 * Play routing type, and then walking to the wanted node. Each routes method wraps the caller's
 * text in a minimal route line so the parser builds the surrounding structure. Results come from
 * fixed child and sibling paths or type lookups, so they depend on the shape of the parsed tree.
 * The context element only supplies the project.
 */
package com.intellij.scala.play.language.psi.util

import com.intellij.psi.{PsiElement, PsiFileFactory}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub
import com.intellij.scala.play.language.psi.routing.Play2RoutingReference
import com.intellij.scala.play.language.routing.Play2HtmlRoutingFileType

import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScExpression, ScMethodCall}
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

object Play2PsiElementFactory {
    private def createHtmlRoutesFile(fileText: String, context: PsiElement) = {
      PsiFileFactory.getInstance(context.getProject).createFileFromText(
        "routes",
        Play2HtmlRoutingFileType.INSTANCE,
        fileText
      )
    }

    /**
     * The text is put between double quotes without escaping, so it must already be valid inside a
     * Scala string literal. The dummy file's last child is returned.
     */
    def createReturnHtml(text: String, context: PsiElement): PsiElement = {
      PsiFileFactory.getInstance(context.getProject()).createFileFromText(
        "dummy.scala", ScalaFileType.INSTANCE, "play.api.templates.Html(\"" + text + "\")"
      ).getLastChild
    }

    def createHtmlConverter(context: PsiElement): ScFunction = {
      PsiFileFactory.getInstance(context.getProject()).createFileFromText(
        "dummy.scala", ScalaFileType.INSTANCE, "implicit def any2Html(a: Any): Html = new Html(\"\")"
      ).getLastChild.asInstanceOf[ScFunction]
    }

    /**
     * Returns the second child of a Scala file whose whole text is "@".
     */
    def createAtPsi(context: PsiElement): PsiElement = {
      PsiFileFactory.getInstance(context.getProject()).createFileFromText(
        "dummy.scala", ScalaFileType.INSTANCE, "@"
      ).getFirstChild.getNextSibling
    }

    /**
     * For text \d+ the line is GET /$id<\d+> a.b. From the file's first child, the path goes to
     * its first child, forward two siblings, then to that node's last child and its previous
     * sibling. Only a missing first child gives None, because a null from a later step stays
     * inside Some.
     */
    def createRoutingRegExp(context: PsiElement, text: String): Option[PsiElement] = {
      Option(createHtmlRoutesFile("GET /$id<" + text + "> a.b", context).getFirstChild).map{
        _.getFirstChild
      }.map {
        _.getNextSibling
      }.map {
        _.getNextSibling
      }.map {
        _.getLastChild
      }.map {
        _.getPrevSibling
      }
    }

    /**
     * For x, Int and 1 the line is GET / bla.bla(x: Int = 1), and the call's first argument
     * expression is returned. The .get throws if no routing method call is parsed.
     */
    def createRoutingDefaultValueArg(context: PsiElement, argName: String, typeName: String, defaultValue: String): ScExpression = {
      createHtmlRoutesFile("GET  /   bla.bla(" + argName + ": " + typeName + " = " + defaultValue + ")", context)
        .getFirstChild.asInstanceOf[Play2ScalaPsiStub]
        .findFirstChildByType(Play2ASTTokens.PLAY_2_ROUTING_METHOD_CALL).get.asInstanceOf[ScMethodCall]
        .args.exprs.head

    }

    /**
     * Works like the = form above, but writes ?= between the type and the default value.
     */
    def createRoutingDefaultParamArg(context: PsiElement, argName: String, typeName: String, defaultValue: String): ScExpression = {
      createHtmlRoutesFile("GET  /  bla.bla(" + argName + ": " + typeName + " ?= " + defaultValue + ")", context)
        .getFirstChild.asInstanceOf[Play2ScalaPsiStub]
        .findFirstChildByType(Play2ASTTokens.PLAY_2_ROUTING_METHOD_CALL).get.asInstanceOf[ScMethodCall]
        .args.exprs.head

    }

    /**
     * The qualified text becomes the target of the route line, so it parses as a routing
     * reference. The .get throws if no routing reference is parsed.
     */
    def createRoutingReference(context: PsiElement, qualReference: String): Play2RoutingReference = {
      createHtmlRoutesFile("GET / " + qualReference, context)
        .getFirstChild.asInstanceOf[Play2ScalaPsiStub]
        .findFirstChildByType(Play2ASTTokens.PLAY_2_ROUTING_REFERENCE).get
        .asInstanceOf[Play2RoutingReference]
    }

    def createRoutingLine(context: PsiElement, text: String): PsiElement = {
      createHtmlRoutesFile(text, context).getFirstChild
    }

    def createNl(context: PsiElement): PsiElement = {
      // The route after the newline is there only so the file is a valid route line. The node
      // before it, the file's first child, is returned.
      createHtmlRoutesFile("\nGET   /  controllers.Application.index", context).getFirstChild
    }

}

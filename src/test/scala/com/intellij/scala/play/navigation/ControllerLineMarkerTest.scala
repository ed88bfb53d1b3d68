/*
 * Tests the gutter marker on a controller action that two routes name. The marker is collected on
 * the action's name, and its tooltip and related items list both routes. ControllerProject.open
 * builds the project from a routes text and a controller source, and returns the controller class
 * as the second value of its pair.
 */
package com.intellij.scala.play.navigation

import com.intellij.codeInsight.daemon.{LineMarkerProvider, RelatedItemLineMarkerInfo}
import com.intellij.lang.LanguageExtension
import com.intellij.psi.PsiElement
import com.intellij.scala.play.language.psi.light.routes.ControllerProject
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.Path
import scala.jdk.CollectionConverters._

class ControllerLineMarkerTest {
  @Test
  def actionNamedInTwoRoutesGoesToBoth(@TempDir dir: Path): Unit = {
    val (_, home) = ControllerProject.open(dir, "GET /items/:id controllers.Home.show(id: Long)\nGET /show/:id controllers.Home.show(id: Long)\n",
      "package controllers\nclass Home {\ndef show(id: Long) = Action { Ok(id) }\n}")
    val provider = new LanguageExtension[LineMarkerProvider]("com.intellij.codeInsight.lineMarkerProvider").allForLanguage(ScalaLanguage.INSTANCE)
      .asScala.collectFirst { case p: Play2ControllerLineMarkerProvider => p }.get
    val markers = new java.util.ArrayList[RelatedItemLineMarkerInfo[_]]()
    // Lists every PSI element in pre-order, each parent before its children, so the provider is
    // offered every element of the file.
    def elements(e: PsiElement): Seq[PsiElement] = e +: Iterator.iterate(e.getFirstChild)(_.getNextSibling).takeWhile(_ != null).toSeq.flatMap(elements)
    elements(home.getContainingFile).foreach(provider.collectNavigationMarkers(_, markers))
    // The pattern fails with a MatchError unless there is exactly one marker, so two routes naming
    // the same action give a single marker.
    val Seq(marker) = markers.asScala.toSeq
    assertEquals(home.allFunctionsByName("show").next().asInstanceOf[ScFunction].nameId, marker.getElement)
    // The tooltip names the first route's path and counts the other routes.
    assertEquals("/items/:id at routes (and 1 more usages)", marker.getLineMarkerTooltip)
    assertEquals(Seq("controllers.Home.show", "controllers.Home.show"), marker.createGotoRelatedItems().asScala.toSeq.map(_.getElement.getText))
    // These are offsets in the routes text: "GET /items/:id " is 15 characters long, and the first
    // line plus its newline is 47, so the second reference starts at 47 + 14 = 61.
    assertEquals(Seq(15, 61), marker.createGotoRelatedItems().asScala.toSeq.map(_.getElement.getTextRange.getStartOffset))
  }
}

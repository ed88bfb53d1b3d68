/*
 * Tests the gutter marker on a template that lists the controller actions rendering it. The test
 * opens a controller project with one view, replaces the controller's PSI with one parsed from
 * text, registers the template object under its qualified name, and then collects the marker at
 * the start of the template's Scala view.
 */
package com.intellij.scala.play.navigation

import com.intellij.codeInsight.daemon.{LineMarkerProvider, RelatedItemLineMarkerInfo}
import com.intellij.idea.Main
import com.intellij.lang.LanguageExtension
import com.intellij.psi.impl.source.tree.FileElement
import com.intellij.psi.{FileViewProvider, PsiManager}
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import com.intellij.scala.play.language.psi.light.routes.ControllerProject
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaFileImpl, ScalaPsiElementFactory, ScalaPsiManager}
import org.jetbrains.plugins.scala.project.ScalaFeatures
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class TemplateLineMarkerTest {
  @Test
  def templateGutterListsTheControllerActionsUsingIt(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("app/views"))
    Files.writeString(dir.resolve("app/views/page.scala.html"), "@(title: String)\n<p>@title</p>")
    // The index action calls views.html.page, while other only contains the string "page", so a
    // match by text alone would also find other.
    val controller = "package controllers\nclass Home {\ndef index = Ok(views.html.page(\"x\"))\ndef other = Ok(\"page\")\n}"
    val (project, _) = ControllerProject.open(dir, "GET / controllers.Home.index\n", controller)
    // The host leaves function bodies as tokens, so the controller is made from text, whose simple bodies are parsed, in place of the file's.
    val vf = Main.file(project, "app/controllers/Home.scala")
    // The parsed tree is joined to a file over the controller's real virtual file, and setPsi
    // links the tree back to that file; readFile then makes the Scala PSI manager use this file.
    val tree = ScalaPsiElementFactory.createScalaFileFromText(controller, ScalaFeatures.default)(project).getNode.asInstanceOf[FileElement]
    val file = new ScalaFileImpl(new FileViewProvider(PsiManager.getInstance(project), vf, vf.getName, controller, ScalaLanguage.INSTANCE)) {
      override def getNode: FileElement = tree
    }
    tree.setPsi(file)
    ScalaPsiManager.instance(project).readFile(file)
    val scalaView = PsiManager.getInstance(project).findViewProvider(Main.file(project, "app/views/page.scala.html")).getPsi(ScalaLanguage.INSTANCE)
    val wrapper = scalaView.asInstanceOf[Play2ScalaFile].findFirstValidChild().get.asInstanceOf[Play2ObjectWrapper]
    // Registering the wrapper under its qualified name lets views.html.page in the controller
    // resolve to the template object.
    ScalaPsiManager.instance(project).registerClass(wrapper.qualifiedName, wrapper)
    val provider = new LanguageExtension[LineMarkerProvider]("com.intellij.codeInsight.lineMarkerProvider").allForLanguage(ScalaLanguage.INSTANCE)
      .asScala.collectFirst { case p: Play2Template2ControllerLineMarkerProvider => p }.get
    val markers = new java.util.ArrayList[RelatedItemLineMarkerInfo[_]]()
    provider.collectNavigationMarkers(scalaView.findElementAt(0), markers)
    // The pattern fails with a MatchError unless exactly one marker is produced.
    val Seq(marker) = markers.asScala.toSeq
    assertEquals("Usages in controllers...", marker.getLineMarkerTooltip)
    // Only the index action is listed, so the string in other is not counted as a usage.
    assertEquals(Seq("def index = Ok(views.html.page(\"x\"))"), marker.createGotoRelatedItems().asScala.toSeq.map(_.getElement.getText))
  }
}

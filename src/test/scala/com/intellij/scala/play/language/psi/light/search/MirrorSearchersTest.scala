/*
 * These tests check the reference-search extensions against small opened Play projects. Each test
 * finds its searcher in the "com.intellij.referencesSearch" extension list by its class, then asks
 * it for the extra elements it attaches to a search. The searchers map a controller class to the
 * fields of the light routes object, a mirror action back to the controller method, and a template
 * file to its generated template object. One test runs a full ReferencesSearch on an action to
 * check that its route is counted once.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.idea.Main
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.module.ModuleManager
import com.intellij.psi.PsiManager
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.scala.play.language.psi.light.routes.{ControllerProject, LightClassCreationUtil, Play2RoutesClassesCache}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class MirrorSearchersTest {
  @Test
  def searchesReachTheMirrorFieldsAndTheOriginalAction(@TempDir dir: Path): Unit = {
    val (project, home) = ControllerProject.open(dir, "GET /a controllers.Home.show(id: Long)\n", "package controllers\nclass Home {\ndef show(id: Long) = ???\n}")
    // The extension point holds searchers of several classes, so each test picks its own with
    // collectFirst; .get throws if that class is not registered.
    val searchers = PluginRegistry.extensions[AnyRef]("com.intellij.referencesSearch").asScala
    val fields = searchers.collectFirst { case s: Play2ControllerMirrorSearcher => s }.get.additionalElements(home).toSeq
    // the routes object's own value; the inner javascript and ref classes are asked for getFields, which stand-in Scala classes leave empty
    assertEquals(Seq("routes"), fields.map(_.getContainingClass.getName))
    // The mirror field is declared as a reverse type named after the controller, and its text has
    // a null initializer.
    assertEquals(Seq("val Home: ReverseHome = null"), fields.map(_.getParent.getText))
    val routes = Play2RoutesClassesCache.getInstance(project).findLightClass("controllers.routes", ModuleManager.getInstance(project).getModules.head).get
    // The light routes class keeps its mirror classes under the original controller name, so
    // "Home" finds the mirror of controllers.Home, and its show function is the one passed to the
    // method searcher.
    val mirrorShow = LightClassCreationUtil.getAllClassesByOriginalName(routes, "Home").head.asInstanceOf[ScTemplateDefinition].allFunctionsByName("show").next()
    assertEquals(Set(home.allFunctionsByName("show").next()),
      searchers.collectFirst { case s: Play2OriginalMethodSearcher => s }.get.additionalElements(mirrorShow))
  }

  @Test
  def aSearchFindsTheRouteOfAnActionOnce(@TempDir dir: Path): Unit = {
    val (_, home) = ControllerProject.open(dir, "GET /a controllers.Home.show(id: Long)\n", "package controllers\nclass Home {\ndef show(id: Long) = ???\n}")
    // Seq equality fails if the handler reference is found twice, so this checks both the text and
    // that the route is reported once.
    assertEquals(Seq("controllers.Home.show"), ReferencesSearch.search(home.allFunctionsByName("show").next()).findAll().asScala.toSeq.map(_.getElement.getText))
  }

  @Test
  def searchOfATemplateFileReachesItsTemplateObject(@TempDir dir: Path): Unit = {
    Seq("project", "app/views").foreach(d => Files.createDirectories(dir.resolve(d)))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("app/views/page.scala.html"), "@(a: Int)\n<p>@a</p>")
    val project = Main.openProject(dir)
    val file = PsiManager.getInstance(project).findFile(Main.file(project, "app/views/page.scala.html"))
    val searcher = PluginRegistry.extensions[AnyRef]("com.intellij.referencesSearch").asScala.collectFirst { case s: Play2TemplateFileSearcher => s }.get
    // The template at app/views/page.scala.html maps to the object views.html.page, from the
    // folder under app and the html extension.
    assertEquals(Set("views.html.page"), searcher.additionalElements(file).map(_.qualifiedName))
  }
}

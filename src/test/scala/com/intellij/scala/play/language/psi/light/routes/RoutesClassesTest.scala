/*
 * Tests the light classes built from a routes file, namely the `controllers.routes` object with
 * its reverse-router classes. It also tests the rename and go-to-declaration handlers that link
 * those classes to the controller. Each test opens a project through `ControllerProject.open` and
 * reads the light classes of its single module from Play2RoutesClassesCache.
 */
package com.intellij.scala.play.language.psi.light.routes

import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.module.ModuleManager
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.psi.impl.source.tree.{CompositeElement, FileElement, LeafPsiElement}
import com.intellij.psi.{FileViewProvider, PsiElement, PsiManager, PsiMethod}
import com.intellij.idea.Main
import com.intellij.scala.play.language.psi.routing.Play2RoutingMethodCall
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaFileImpl, ScalaPsiElementImpl}
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.{assertTrue, fail}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class RoutesClassesTest {
  /**
   * The first two routes name actions the controller declares. The third names `show` with a
   * String parameter, while the controller's `show` takes a Long.
   */
  private val routes =
    """GET /items/:id controllers.Home.show(id: Long)
      |GET /items controllers.Home.list(page: Int ?= 1)
      |GET /other/:id controllers.Home.show(id: String)
      |""".stripMargin
  /**
   * `unrouted` appears in no route, so no reverse route is made for it.
   */
  private val controller = "package controllers\nclass Home {\ndef show(id: Long) = ???\ndef list(page: Int) = ???\ndef unrouted = ???\n}"

  @Test
  def reverseRouterClassMirrorsTheRoutedActions(@TempDir dir: Path): Unit = {
    val (project, _) = ControllerProject.open(dir, routes, controller)
    val module = ModuleManager.getInstance(project).getModules.head
    // The pattern fails the test unless exactly one light class is made for Scala.
    val Seq(routesClass) = Play2RoutesClassesCache.getInstance(project).getLightClasses(module, isForScala = true).toSeq
    assertEquals("controllers.routes", routesClass.getQualifiedName)
    // ReverseHome mirrors the two routed actions and gives `list`'s parameter a null default,
    // taken from "?= 1". ReverseAssets, with `at` and `versioned`, is present even though no
    // Assets route is given.
    def mirrors(call: String) = s"class ReverseHome {\ndef show (id: Long) : $call = ???\ndef list (page: Int = null) : $call = ???\n}" +
      s"val Home: ReverseHome = nullclass ReverseAssets {\ndef at (file: String) : $call = ???\ndef versioned (file: String) : $call = ???\n}val Assets: ReverseAssets = null"
    // The routes object holds the mirrors that return Call, then the nested `javascript` and `ref`
    // classes, each with the same mirrors but their own return types.
    assertEquals("object routes {\n" + mirrors("play.api.mvc.Call") + "class javascript {\n" + mirrors("play.core.Router.JavascriptReverseRoute") +
      "}class ref {\n" + mirrors("play.api.mvc.HandlerRef<?>") + "}}", routesClass.getText)
  }

  @Test
  def controllersAreCollectedAndAnOverloadedActionIsAmbiguous(@TempDir dir: Path): Unit = {
    val (project, home) = ControllerProject.open(dir, routes, controller)
    val module = ModuleManager.getInstance(project).getModules.head
    val cache = Play2RoutesClassesCache.getInstance(project)
    // The ReverseHome light class keeps the controller it mirrors under ORIGINAL_CONTROLLER_KEY.
    assertEquals(Some(home), cache.findLightClass("controllers.routes", module).map(LightClassCreationUtil.getAllClassesByOriginalName(_, "Home").head)
      .map(_.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY)))
    // Each route's last child is taken, and the routing method calls among them are kept.
    val calls = PsiManager.getInstance(project).findFile(Main.file(project, "conf/routes")).getChildren.toSeq.map(_.getLastChild).collect { case c: Play2RoutingMethodCall => c }
    // Only the third route, whose parameter type differs from the controller's `show`, is
    // ambiguous.
    assertEquals(Seq(false, false, true), calls.map(_.isAmbiguous))
  }

  @Test
  def renamingAReverseRouteOfAnObjectControllerRenamesItsMirrorsAndTheAction(@TempDir dir: Path): Unit = {
    val (project, home) = ControllerProject.open(dir, "GET /a controllers.Home.show(id: Long)\n",
      "package controllers\nobject Home {\ndef show(id: Long): play.api.mvc.EssentialAction = ???\n}")
    val routes = Play2RoutesClassesCache.getInstance(project).findLightClass("controllers.routes", ModuleManager.getInstance(project).getModules.head).get
    val show = LightClassCreationUtil.getAllClassesByOriginalName(routes, "Home").head.findMethodsByName("show", false).head
    // The first registered rename processor that accepts the light `show` method.
    val processor = PluginRegistry.extensions[RenamePsiElementProcessor]("com.intellij.renamePsiElementProcessor").asScala.find(_.canProcessElement(show)).get
    val renames = new java.util.LinkedHashMap[PsiElement, String]
    // Fills `renames` with every element that must change and its new name.
    processor.prepareRenaming(show, "display", renames, null)
    // Gives "routes.ReverseHome" for a mirror nested in the routes object, and just "Home" for a
    // top-level controller.
    def place(method: PsiMethod) = Option(method.getContainingClass.getContainingClass).fold("")(_.getName + ".") + method.getContainingClass.getName
    assertEquals(Map("routes.ReverseHome" -> "display", "javascript.ReverseHome" -> "display", "ref.ReverseHome" -> "display", "Home" -> "display"),
      renames.asScala.toMap.map { case (m: PsiMethod, name) => place(m) -> name; case (e, _) => fail(e.toString) })
    // The object controller's own `show` is among the renamed elements.
    assertTrue(renames.containsKey(home.allFunctionsByName("show").next()))

    // a class controller keeps its action; the mirrors are renamed all the same
    val (classProject, _) = ControllerProject.open(dir.resolve("cls"), "GET /a controllers.Home.show(id: Long)\n",
      "package controllers\nclass Home {\ndef show(id: Long): play.api.mvc.EssentialAction = ???\n}")
    val classRoutes = Play2RoutesClassesCache.getInstance(classProject).findLightClass("controllers.routes", ModuleManager.getInstance(classProject).getModules.head).get
    // Cleared so that only the second renaming is checked.
    renames.clear()
    processor.prepareRenaming(LightClassCreationUtil.getAllClassesByOriginalName(classRoutes, "Home").head.findMethodsByName("show", false).head, "display", renames, null)
    // For a class controller, only the three mirrors are in the map.
    assertEquals(Set("routes.ReverseHome", "javascript.ReverseHome", "ref.ReverseHome"), renames.asScala.keys.collect { case m: PsiMethod => place(m) }.toSet)
  }

  @Test
  def twoControllersOfAPackageShareOneRoutesObject(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("app/controllers"))
    // Written before `ControllerProject.open` runs, so the project opens with both controllers.
    Files.writeString(dir.resolve("app/controllers/Other.scala"), "package controllers\n\nobject Other {\n  def list = ???\n}\n")
    val (project, _) = ControllerProject.open(dir, routes + "GET /list controllers.Other.list\n", controller)
    val module = ModuleManager.getInstance(project).getModules.head
    val Seq(routesClass) = Play2RoutesClassesCache.getInstance(project).getLightClasses(module, isForScala = true).toSeq
    // Both controllers get their reverse classes inside the single routes object.
    assertEquals(Seq("ReverseHome", "ReverseOther"), Seq("Home", "Other").map(LightClassCreationUtil.getAllClassesByOriginalName(routesClass, _).head.getName))
  }

  @Test
  def goToDeclarationLeadsFromTheReverseRouterToTheController(@TempDir dir: Path): Unit = {
    val (project, home) = ControllerProject.open(dir, routes, controller)
    val routesClass = Play2RoutesClassesCache.getInstance(project).findLightClass("controllers.routes", ModuleManager.getInstance(project).getModules.head).get
    val reverseHome = LightClassCreationUtil.getAllClassesByOriginalName(routesClass, "Home").head.asInstanceOf[ScTemplateDefinition]
    val handler = PluginRegistry.extensions[GotoDeclarationHandler]("com.intellij.gotoDeclarationHandler").asScala.collectFirst { case h: Play2GoToControllerHandler => h }.get
    // the name in Scala code of a reference to the target, as the editor gives it
    def goTo(target: PsiElement) = {
      // Builds a Scala file holding one reference named "x" that resolves to `target`, and asks
      // the handler for targets at its identifier.
      val name = new LeafPsiElement(ScalaTokenTypes.tIDENTIFIER, "x")
      val reference = new CompositeElement(ScalaElementType.REFERENCE_EXPRESSION)
      reference.addChild(name)
      reference.setPsi(new ScalaPsiElementImpl(reference) with ScReference { override def resolve(): PsiElement = target })
      val tree = new FileElement(ScalaElementType.REFERENCE)
      tree.addChild(reference)
      tree.setPsi(new ScalaFileImpl(new FileViewProvider(PsiManager.getInstance(project), null, "A.scala", "x", ScalaLanguage.INSTANCE)) {
        override def getNode: FileElement = tree
      })
      handler.getGotoDeclarationTargets(name.getPsi, 0, null).toSeq
    }
    // ReverseHome leads to the controller class, and its `show` mirror leads to the controller's
    // `show`.
    assertEquals(Seq(home), goTo(reverseHome))
    assertEquals(Seq(home.allFunctionsByName("show").next()), goTo(reverseHome.allFunctionsByName("show").next()))
  }
}

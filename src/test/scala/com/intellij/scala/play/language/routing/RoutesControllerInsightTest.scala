/*
 * These tests cover editor support for conf/routes in projects opened from a temporary folder.
 * They cover unresolved-handler inspections and their quick fixes, literal-argument fixes,
 * parameter references, the create-route intention, completion and its weighing, rename and
 * find-usages of URL segments, and regex injection. The project helper writes a Scala controller
 * object and returns the routes PSI file together with the controller's template body, so the
 * tests can compare its text after a fix. The node and register helpers build a Java controller's
 * PSI by hand and make it resolvable by its qualified name.
 */
package com.intellij.scala.play.language.routing

import com.intellij.codeInsight.completion.CompletionService
import com.intellij.codeInsight.completion.{CompletionLocation, CompletionParameters, CompletionWeigher}
import com.intellij.codeInsight.lookup.LookupItem
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.codeInspection.InspectionEngine
import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.find.findUsages.FindUsagesHandlerFactory
import com.intellij.idea.Main
import com.intellij.lang.{ASTNode, Language}
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.util.TextRange
import com.intellij.psi._
import com.intellij.psi.impl.source.tree.{CompositeElement, FileElement, LeafPsiElement}
import com.intellij.refactoring.rename.RenameHandler
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.intellij.scala.play.language.inspections.routing.CreateRoutingLineByMethodIntention
import com.intellij.scala.play.language.psi.Play2ScalaPsiNamedUrlPart
import com.intellij.scala.play.language.psi.light.routes.ControllerProject
import com.intellij.scala.play.language.routing.completion.Play2ControllerMethodsCompletionWeigher
import com.intellij.scala.play.language.psi.routing.{Play2RoutingReference, Play2RoutingRegexpInjectionHost}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaFileImpl, ScalaPsiManager}
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

// Scala controllers are read from their files by the host; a Java controller is PSI built by hand (the host does not parse Java) and made known by name.
class RoutesControllerInsightTest {
  /**
   * Builds a composite node of REFERENCE type, whatever PSI it will carry. The children are added
   * first and the PSI is set last, so the PsiElement that the factory creates wraps a node whose
   * text is already complete.
   */
  private def node(psi: ASTNode => PsiElement, children: ASTNode*): ASTNode = {
    val n = new CompositeElement(ScalaElementType.REFERENCE)
    children.foreach(n.addChild)
    n.setPsi(psi(n))
    n
  }
  /**
   * Every leaf gets the tDOT type whatever its text; only the text matters here, for getText of
   * the hand-built class.
   */
  private def token(text: String) = new LeafPsiElement(ScalaTokenTypes.tDOT, text)
  /** Puts the controller in a file of the project and makes it known by its qualified name. */
  private def register(routesFile: PsiFile, fqn: String, controller: ASTNode): Unit = {
    val project = routesFile.getProject
    // The controller needs a file root above it; the anonymous ScalaFileImpl overrides getNode to
    // return this tree, so walking up from the controller reaches a file.
    val tree = new FileElement(ScalaElementType.REFERENCE)
    tree.addChild(controller)
    // The view provider reuses the routes file's virtual file under the name C.scala, with empty
    // text and the Scala language.
    tree.setPsi(new ScalaFileImpl(new FileViewProvider(PsiManager.getInstance(project), routesFile.getVirtualFile, "C.scala", "", ScalaLanguage.INSTANCE)) {
      override def getNode: ASTNode = tree
    })
    // After registration, lookups by the qualified name resolve to this PSI; the cast throws
    // unless the factory built a PsiClass.
    ScalaPsiManager.instance(project).registerClass(fqn, controller.getPsi.asInstanceOf[PsiClass])
  }

  /** conf/routes with the text, and app/controllers/Application.scala of `object Application { members }`, as the host reads it. */
  private def project(dir: Path, routes: String, members: String*) = {
    Files.createDirectories(dir.resolve("app/controllers"))
    // mkString wraps the members in the object declaration, one per line; with no members the file
    // ends in "object Application {\n}", so the template body starts as "{\n}".
    Files.writeString(dir.resolve("app/controllers/Application.scala"), members.mkString("package controllers\n\nobject Application {\n", "\n", "}\n"))
    val routesFile = RoutesProject.open(dir, routes)
    // getCachedClass is called with a null first argument, and .get throws if the object was not
    // read from the file.
    val application = ScalaPsiManager.instance(routesFile.getProject).getCachedClass(null, "controllers.Application").get.asInstanceOf[ScTemplateDefinition]
    (routesFile, application.extendsBlock.templateBody.get)
  }
  /**
   * Only direct children of the template body are searched; .get throws if no function has that
   * name.
   */
  private def function(body: PsiElement, name: String) = body.getChildren.collectFirst { case f: ScFunctionDefinition if f.name == name => f }.get

  /**
   * Only the problem descriptors, the keys of the inspection result, are kept, in the map's
   * iteration order.
   */
  private def problems(file: PsiFile) = InspectionEngine.inspect(file).asScala.keys.toList
  private def at(file: PsiFile, text: String) = file.findElementAt(file.getText.indexOf(text))

  @Test
  def anUnresolvedActionIsReportedAndTheFixCreatesItInScala(@TempDir dir: Path): Unit = {
    val (file, body) = project(dir, "GET /a controllers.Application.show(id: Long)\n")
    // The problem is found by its description; the element it marks is the action name, not the
    // whole handler.
    val problem = problems(file).find(_.getDescriptionTemplate == "Cannot resolve the controller method").get
    assertEquals("show", problem.getPsiElement.getText)
    val fix = problem.getFixes.head
    assertEquals("Create controller or method", fix.getName)
    fix.applyFix(file.getProject, problem)
    assertEquals("{\ndef show(id: Long) = play.mvc.Results.TODO}", body.getText)
  }

  @Test
  def theFixCreatesAMissingControllerInTheChosenFolderOfItsPackage(@TempDir dir: Path): Unit = {
    // A second controllers folder exists under test; the assertion checks that the new file is
    // still created under app/controllers.
    Files.createDirectories(dir.resolve("test/controllers"))
    val (file, _) = project(dir, "GET /a controllers.Missing.show\n")
    val problem = problems(file).find(_.getPsiElement.getText == "Missing").get
    problem.getFixes.head.applyFix(file.getProject, problem)
    assertTrue(Files.exists(dir.resolve("app/controllers/Missing.scala")))
  }

  @Test
  def aControllerIsReadFromItsFileAndOnlyAMissingActionIsUnresolved(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("app/controllers"))
    Files.writeString(dir.resolve("app/controllers/Home.scala"),
      """package controllers
        |
        |import javax.inject._
        |import play.api.mvc.{AbstractController, ControllerComponents}
        |
        |@Singleton
        |class Home @Inject()(cc: ControllerComponents) extends AbstractController(cc) {
        |  def show(id: Long,
        |           name: String) = Action {
        |    Ok(id.toString)
        |  }
        |}
        |""".stripMargin)
    // The route for show has a second parameter with a default value, which must still match the
    // two-line declaration. The list has exactly one entry, so show must raise no problem and only
    // missing is unresolved.
    val file = RoutesProject.open(dir, "GET /a controllers.Home.show(id: Long, name: String ?= \"x\")\nGET /b controllers.Home.missing\n")
    assertEquals(List(("missing", "Cannot resolve the controller method")), problems(file).map(p => (p.getPsiElement.getText, p.getDescriptionTemplate)))
  }

  @Test
  def theFixCreatesAMissingScalaControllerWithTheAction(@TempDir dir: Path): Unit = {
    val (file, _) = project(dir, "GET /n controllers.NewOne.show(id: Long)\n")
    val problem = problems(file).find(_.getDescriptionTemplate == "Cannot resolve the controller method").get
    problem.getFixes.head.applyFix(file.getProject, problem)
    val created = PsiManager.getInstance(file.getProject).findFile(Main.file(file.getProject, "app/controllers/NewOne.scala"))
    // A controller missing from the project is created as an object holding only the action from
    // the route.
    assertEquals("object NewOne {def show(id: Long) = play.mvc.Results.TODO}", created.getText)
  }

  @Test
  def theFixWritesAJavaActionIntoAJavaController(@TempDir dir: Path): Unit = {
    // The route's second parameter, name, has no type, so the fix must supply one for both
    // parameters.
    val file = RoutesProject.open(dir, "GET /a controllers.JavaApp.show(id: Long, name)\n")
    // The class only answers its qualified name and simple name, and setName returns the class
    // unchanged; its two tokens make its text "{}" before the fix.
    val javaClass = node(new ASTWrapperPsiElement(_) with PsiClass { def getQualifiedName = "controllers.JavaApp"; def getName = "JavaApp"; def setName(n: String) = this },
      token("{"), token("}"))
    register(file, "controllers.JavaApp", javaClass)
    val problem = problems(file).find(_.getDescriptionTemplate == "Cannot resolve the controller method").get
    problem.getFixes.head.applyFix(file.getProject, problem)
    // Types are not inferred by the stand-in host, so a Java parameter gets the fallback type String.
    assertEquals("{}public static Result show(String id,String name) \n {\n return play.mvc.Results.TODO; \n}", javaClass.getPsi.getText)
  }

  @Test
  def aLiteralArgumentIsTransformedIntoADefaultValueOrParameter(@TempDir dir: Path): Unit = {
    // Both routes pass a literal to page(n: Int) instead of naming the parameter, so each literal
    // is reported.
    val (file, _) = project(dir, "GET /a controllers.Application.page(5)\nGET /b controllers.Application.page(7)\n", "def page(n: Int) = 1")
    val literals = problems(file).filter(_.getDescriptionTemplate == "A literal cannot be an argument here")
    assertEquals(List("5", "7"), literals.map(_.getPsiElement.getText))
    assertEquals(List("Make the literal a fixed value", "Make the literal a default value"), literals.head.getFixes.toList.map(_.getName))
    // Each problem gets the fix at its own index in the list: 5 gets fix 0 and becomes the fixed
    // value "n: Int = 5", and 7 gets fix 1 and becomes the default "n: Int ?= 7".
    literals.foreach(p => p.getFixes()(literals.indexOf(p)).applyFix(file.getProject, p))
    assertEquals("GET /a controllers.Application.page(n: Int = 5)\nGET /b controllers.Application.page(n: Int ?= 7)\n", file.getText)
  }

  @Test
  def aDefaultValueRefersToTheActionParameter(@TempDir dir: Path): Unit = {
    val (file, body) = project(dir, "GET /a controllers.Application.page(n: Int ?= 1)\n", "def page(n: Int) = 1")
    // The walk up from the element at "n:" stops at the first enclosing routing reference.
    val ref = Iterator.iterate(at(file, "n:"))(_.getParent).collectFirst { case r: Play2RoutingReference => r }.get
    val param = function(body, "page").paramClauses.clauses.head.parameters.head
    // References that resolve to null are dropped, so exactly one reference of the default-value
    // parameter must reach the action's n.
    assertEquals(List(param), ref.getReferences.toList.map(_.resolve()).filter(_ != null))
  }

  @Test
  def theIntentionAppendsARouteForTheAction(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("conf"))
    Files.writeString(dir.resolve("conf/application.conf"), "")
    // The routes text has no final newline; the intention still has to append its route as a line
    // of its own.
    val (file, body) = project(dir, "GET /a controllers.Application.page(n: Int)", "def index(n: Int) = 1")
    val intention = PluginRegistry.extensions[PsiElementBaseIntentionAction]("com.intellij.intentionAction").asScala
      .collectFirst { case i: CreateRoutingLineByMethodIntention => i }.get
    // No editor is passed; the intention is invoked on the first child of the index definition.
    intention.invoke(file.getProject, null, function(body, "index").getFirstChild)
    // Only the last line is checked, split on whitespace: method, path and handler, with no
    // argument list.
    assertEquals(List("GET", "/", "controllers.Application.index"), file.getText.split("\n").last.split("\\s+").toList)
  }

  @Test
  def controllersIsOfferedAtTheFirstIdentifierOfAHandlerOnly(@TempDir dir: Path): Unit = {
    // The three lines hold a partial first identifier, a qualified name partly typed after a dot,
    // and an empty handler.
    val file = RoutesProject.open(dir, "GET /a con\nGET /b controllers.Ap\nGET /c \n")
    // The offset is just after "con", where the first identifier of the handler is being typed.
    assertTrue(CompletionService.complete(file, file.getText.indexOf("con\n") + 3).asScala.exists(_.getLookupString == "controllers"))
    // At an empty handler, "controllers" is the only lookup offered.
    assertEquals(List("controllers"), CompletionService.complete(file, file.getText.indexOf("/c ") + 3).asScala.map(_.getLookupString).toList)
    // After "controllers.", Ap is not the first identifier, so "controllers" must not be offered.
    assertFalse(CompletionService.complete(file, file.getText.indexOf("Ap\n") + 2).asScala.exists(_.getLookupString == "controllers"))
  }

  @Test
  def anActionMethodWeighsMoreThanAnotherFunction(@TempDir dir: Path): Unit = {
    val (project, home) = ControllerProject.open(dir, "GET /a controllers.Home.\n",
      // `self` declares a type known to the host that is no action
      "package controllers\nclass Home {\ndef index(): play.api.mvc.EssentialAction = ???\ndef self: controllers.Home = this\n}")
    val routes = PsiManager.getInstance(project).findFile(com.intellij.idea.Main.file(project, "conf/routes"))
    // The route text ends "Home.\n", so length minus one is the offset of the newline, just after
    // the dot.
    val location = new CompletionLocation(new CompletionParameters(routes, routes.getTextLength - 1, ""))
    val weigher = PluginRegistry.extensions[CompletionWeigher]("com.intellij.weigher").asScala.collectFirst { case w: Play2ControllerMethodsCompletionWeigher => w }.get
    // Each function is wrapped in its own lookup item and weighed at the same location; the
    // weights are compared as strings.
    val weights = Seq("index", "self").map(name => weigher.weigh(new LookupItem(home.allFunctionsByName(name).next(), name), location).toString)
    assertEquals(Seq("HIGH", "NORMAL"), weights)
  }

  @Test
  def aStaticSegmentIsRenamedAtTheSameDepthInEveryRoute(@TempDir dir: Path): Unit = {
    // "items" is the first segment in two routes and the second segment in the third.
    val file = RoutesProject.open(dir, "GET /items/:id c.A.a\nPOST /items/new c.A.b\nGET /shop/items c.A.c\n")
    val editor = EditorFactory.getInstance.createEditor(PsiDocumentManager.getInstance(file.getProject).getDocument(file), file.getProject)
    // The caret is placed one character into the first "items".
    editor.getCaretModel.moveToOffset(file.getText.indexOf("items") + 1)
    // The data context answers only the editor and file keys and gives null for any other key.
    val data: DataContext = key => if (key == "editor") editor else if (key == "psi.File") file else null
    // The first registered rename handler that accepts this context is used.
    val handler = PluginRegistry.extensions[RenameHandler]("com.intellij.renameHandler").asScala.find(_.isAvailableOnDataContext(data)).get
    handler.invoke(file.getProject, editor, file, data)
    InplaceRefactoring.getActiveInplaceRenamer(editor).finish("goods")
    // The second whitespace-separated field is the path: only the first-depth "items" segments
    // become "goods", and "/shop/items" stays.
    assertEquals(List("/goods/:id", "/goods/new", "/shop/items"), file.getText.split("\n").toList.map(_.split("\\s+")(1)))
  }

  @Test
  def usagesOfASegmentAreTheSegmentsOfTheSameText(@TempDir dir: Path): Unit = {
    val file = RoutesProject.open(dir, "GET /items/:id c.A.a\nPOST /items/new c.A.b\nGET /shop/items c.A.c\n")
    val part = Iterator.iterate(at(file, "items"))(_.getParent).collectFirst { case p: Play2ScalaPsiNamedUrlPart => p }.get
    val factory = PluginRegistry.extensions[FindUsagesHandlerFactory]("com.intellij.findUsagesHandlerFactory").asScala.find(_.canFindUsages(part)).get
    val usages = factory.createFindUsagesHandler(part, true).findReferencesToHighlight(part, null).asScala
    // Unlike rename, find-usages matches segments by text at any depth: offsets 5 and 27 are the
    // first segments of lines one and two, and 53 is "/shop/items" on line three, which starts at
    // 43.
    assertEquals(List("items" -> 5, "items" -> 27, "items" -> 53), usages.toList.map(u => u.getElement.getText -> u.getElement.getTextRange.getStartOffset))
  }

  @Test
  def theRegexIsInjectedAndItsTextReplacedInPlace(@TempDir dir: Path): Unit = {
    // The angle brackets after $id hold the regex that is to be injected.
    val file = RoutesProject.open(dir, "GET /n/$id<[0-9]+> c.A.a\n")
    val host = Iterator.iterate(at(file, "[0-9]"))(_.getParent).collectFirst { case h: Play2RoutingRegexpInjectionHost => h }.get
    var places = List.empty[(Language, TextRange)]
    // Every registered language injector is asked; each injection it reports is prepended to the
    // list.
    PluginRegistry.extensions[LanguageInjector]("com.intellij.languageInjector").asScala
      .foreach(_.getLanguagesToInject(host, (language, range, _, _) => places ::= (language, range)))
    // Exactly one RegExp injection must be reported, covering the whole host text.
    assertEquals(List(("RegExp", new TextRange(0, host.getTextLength))), places.map { case (l, r) => (l.getID, r) })
    assertEquals(new TextRange(0, host.getTextLength), ElementManipulators.getManipulator(host).getRangeInElement(host))
    // The manipulator replaces the host content, and the brackets and the rest of the line are
    // left unchanged.
    ElementManipulators.getManipulator(host).handleContentChange(host, "[a-z]+")
    assertEquals("GET /n/$id<[a-z]+> c.A.a\n", file.getText)
  }
}

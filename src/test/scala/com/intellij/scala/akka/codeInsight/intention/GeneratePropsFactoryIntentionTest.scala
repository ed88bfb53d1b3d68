/*
 * Tests the intention that turns a call like `Props(classOf[A], "a", 1)` into a `props` factory
 * method on the companion object A, and rewrites the call to use it. The Scala PSI is built by
 * hand: `token` and `ws` make leaves, `node` wraps children in a composite, and `params` and
 * `props` put together the parameter-list and call shapes the intention reads. `file` places class
 * A, object A and the call statement in one file of a freshly opened project and registers A by
 * name. `intention` finds the action among the registered intentions, and `offered` and `invoke`
 * are both aimed at the callee's name token.
 */
package com.intellij.scala.akka.codeInsight.intention

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.idea.Main
import com.intellij.lang.ASTNode
import com.intellij.openapi.editor.{Document, Editor}
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.source.tree.{CompositeElement, FileElement, LeafPsiElement, PsiWhiteSpaceImpl}
import com.intellij.psi.{FileViewProvider, PsiElement, PsiManager}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.{ScParameter, ScParameterClause, ScParameters}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScTemplateBody
import org.jetbrains.plugins.scala.lang.psi.impl.base.{ScLiteralImpl, ScSimpleTypeElementImpl, ScStableCodeReferenceImpl, ScTypeArgsImpl}
import org.jetbrains.plugins.scala.lang.psi.impl.expr.{ScArgumentExprListImpl, ScGenericCallImpl, ScMethodCallImpl, ScReferenceExpressionImpl}
import org.jetbrains.plugins.scala.lang.psi.impl.statements.ScFunctionDefinitionImpl
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.templates.ScExtendsBlockImpl
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.{ScClassImpl, ScObjectImpl}
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaFileImpl, ScalaPsiElementImpl, ScalaPsiManager}
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

// Scala PSI built by hand: the host stand-ins do not parse Scala.
class GeneratePropsFactoryIntentionTest {
  /**
   * Every composite gets the same element type, so the PSI object built by `psi` decides what the
   * node is. Children are attached before the PSI is created, so the PSI is made from a node that
   * already holds its whole subtree.
   */
  private def node(psi: ASTNode => PsiElement, children: ASTNode*): ASTNode = {
    val n = new CompositeElement(ScalaElementType.REFERENCE)
    children.foreach(n.addChild)
    n.setPsi(psi(n))
    n
  }
  /**
   * Only these three texts become keyword tokens. Any other text that starts with a letter becomes
   * an identifier, and everything else gets the dot token type, including punctuation, quoted
   * strings and digits.
   */
  private val keywords = Map("class" -> ScalaTokenTypes.kCLASS, "object" -> ScalaTokenTypes.kOBJECT, "def" -> ScalaTokenTypes.kDEF)
  private def token(text: String) =
    // For example, `token("(")`, `token("\"a\"")` and `token("1")` all become dot-typed leaves,
    // while `token("props")` becomes an identifier.
    new LeafPsiElement(keywords.getOrElse(text, if (text.head.isLetter) ScalaTokenTypes.tIDENTIFIER else ScalaTokenTypes.tDOT), text)
  private def ws = new PsiWhiteSpaceImpl(" ")
  /**
   * A reference expression holding a single identifier leaf, used for callees and for `classOf`.
   */
  private def ref(name: String) = node(new ScReferenceExpressionImpl(_), token(name))
  /**
   * Builds parameters containing one clause: "(", then each parameter as name, ":", a space and
   * the type, with ", " before every parameter but the first, then ")". Given ("name" -> "String",
   * "n" -> "Int"), the text is "(name: String, n: Int)".
   */
  private def params(ps: (String, String)*) = node(new ScalaPsiElementImpl(_) with ScParameters,
    node(new ScalaPsiElementImpl(_) with ScParameterClause, token("(") +: ps.zipWithIndex.flatMap { case ((name, tpe), i) =>
      (if (i > 0) Seq(token(","), ws) else Seq()) :+ node(new ScalaPsiElementImpl(_) with ScParameter, token(name), token(":"), ws, token(tpe))
    } :+ token(")"): _*))
  /**
   * Builds `callee(classOf[actor], args...)`, where each argument is a literal preceded by "," and
   * a space. `props("Props", "A", "\"a\"", "1")` reads `Props(classOf[A], "a", 1)`.
   */
  private def props(callee: String, actor: String, args: String*) = node(new ScMethodCallImpl(_), ref(callee),
    node(new ScArgumentExprListImpl(_), Seq(token("("), node(new ScGenericCallImpl(_), ref("classOf"), node(new ScTypeArgsImpl(_), token("["),
      node(new ScSimpleTypeElementImpl(_), node(new ScStableCodeReferenceImpl(_), token(actor))), token("]")))) ++
      args.flatMap(a => Seq(token(","), ws, node(new ScLiteralImpl(_), token(a)))) :+ token(")"): _*))

  /** `class A(name: String, n: Int)`, `object A { members }` and a statement, in a file of a project. */
  private def file(dir: Path, statement: ASTNode, members: ASTNode*) = {
    // The file is written empty only so the project has a virtual file to hand out; its PSI comes
    // from the tree built below, not from parsing this text.
    Files.writeString(dir.resolve("Actors.scala"), "")
    val project = Main.openProject(dir)
    val vf = Main.file(project, "Actors.scala")
    // Class A's primary constructor has the two parameters that the generated factory method
    // copies.
    val classA = node(new ScClassImpl(null, null, _, "class"), token("class"), ws, token("A"),
      node(new ScalaPsiElementImpl(_) with ScPrimaryConstructor, params("name" -> "String", "n" -> "Int")))
    // With no members the body's text is "{}", and the factory method is inserted between the
    // braces.
    val body = node(new ScalaPsiElementImpl(_) with ScTemplateBody, token("{") +: members :+ token("}"): _*)
    val objectA = node(new ScObjectImpl(null, null, _, "object"), token("object"), ws, token("A"), ws, node(new ScExtendsBlockImpl(_), body))
    val tree = new FileElement(ScalaElementType.REFERENCE)
    // The view provider is given empty text, so `getNode` is overridden to return the hand-built
    // tree.
    val psi = new ScalaFileImpl(new FileViewProvider(PsiManager.getInstance(project), vf, vf.getName, "", ScalaLanguage.INSTANCE)) {
      override def getNode: ASTNode = tree
    }
    // A newline follows each top-level node, so the file's last child is a newline and the call
    // statement is its previous sibling, which the first test reads.
    Seq(classA, objectA, statement).foreach { n => tree.addChild(n); tree.addChild(new PsiWhiteSpaceImpl("\n")) }
    tree.setPsi(psi)
    // Registers class A by name so that lookups of "A" in this project find the hand-built class.
    ScalaPsiManager.instance(project).registerClass("A", classA.getPsi.asInstanceOf[ScClassImpl])
    (project, body.getPsi, psi)
  }

  /**
   * Takes the first registered GeneratePropsFactoryIntention; `.get` throws if none is registered.
   */
  private def intention = PluginRegistry.extensions[PsiElementBaseIntentionAction]("com.intellij.intentionAction").asScala
    .collectFirst { case i: GeneratePropsFactoryIntention => i }.get

  /**
   * The call's first child is the callee reference, and that reference's first child is its
   * identifier, so the caret lands on the name "Props".
   */
  private def caret(call: ASTNode) = call.getFirstChildNode.getFirstChildNode.getPsi

  /**
   * The editor wraps an empty document, so availability is decided from the PSI element alone.
   */
  private def offered(project: Project, call: ASTNode) = intention.isAvailable(project, new Editor(new Document(""), project), caret(call))

  @Test
  def factoryMethodIsAddedToTheCompanionAndCalled(@TempDir dir: Path): Unit = {
    val call = props("Props", "A", "\"a\"", "1")
    val (project, body, scalaFile) = file(dir, call)
    assertEquals("Create a corresponding factory method", intention.getText)
    assertTrue(offered(project, call))
    intention.invoke(project, new Editor(new Document(""), project), caret(call))
    // The factory takes the constructor's parameters by name and passes them on to Props, and it
    // is declared to return Props.
    assertEquals("{def props(name: String, n: Int): Props = Props(classOf[A], name, n)}", body.getText)
    // The call is replaced by A.props with the original arguments kept in order.
    assertEquals("A.props(\"a\", 1)", scalaFile.getLastChild.getPrevSibling.getText)
  }

  @Test
  def notOfferedWithoutAMatchingConstructorOrWithAFactoryAlready(@TempDir dir: Path): Unit = {
    // A callee other than Props is not offered.
    val other = props("Other", "A", "\"a\"", "1")
    val (project, _, _) = file(dir, other)
    assertFalse(offered(project, other))
    // Only one argument against a two-parameter constructor, so the call does not match and
    // nothing is offered.
    val tooFew = props("Props", "A", "\"a\"")
    // Every call to `file` rewrites Actors.scala and opens a new project in the same directory, so
    // each case starts from its own tree.
    val (tooFewProject, _, _) = file(dir, tooFew)
    assertFalse(offered(tooFewProject, tooFew))
    // An existing `def props(name: String, n: Int) = Props(classOf[A], name, n)` in object A means
    // the intention is not offered for another Props call.
    val existing = node(new ScFunctionDefinitionImpl(null, null, _), token("def"), ws, token("props"), params("name" -> "String", "n" -> "Int"),
      ws, token("="), ws, props("Props", "A", "name", "n"))
    val call = props("Props", "A", "\"b\"", "2")
    val (withFactory, _, _) = file(dir, call, existing)
    assertFalse(offered(withFactory, call))
  }
}

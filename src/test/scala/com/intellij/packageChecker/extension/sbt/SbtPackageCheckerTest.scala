/*
 * Checks that the sbt integration reports a module's libraries and a build file's dependency
 * declarations as Maven packages. Each test writes a small sbt project to a temporary folder and
 * opens it. For build-file checks it then assembles the file's Scala tree node by node and asks
 * the provider and the dependency model what they find.
 */
package com.intellij.packageChecker.extension.sbt

import com.intellij.idea.Main
import com.intellij.lang.ASTNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.LibraryOrderEntry
import com.intellij.openapi.roots.libraries.Library
import com.intellij.packageChecker.api.BuildFileProvider
import com.intellij.packageChecker.model.{Package, PackageType, ProjectDependenciesModel, ProjectSnapshot}
import com.intellij.psi.impl.source.tree.{CompositeElement, FileElement, LeafPsiElement, PsiWhiteSpaceImpl}
import com.intellij.psi.{FileViewProvider, PsiElement, PsiManager}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaFileImpl
import org.jetbrains.plugins.scala.lang.psi.impl.base.ScStringLiteralImpl
import org.jetbrains.plugins.scala.lang.psi.impl.expr.{ScInfixExprImpl, ScReferenceExpressionImpl}
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class SbtPackageCheckerTest {
  private def sbtProject(dir: Path): Project = {
    Files.createDirectories(dir.resolve("project"))
    // buildFile loads the file's text, so project/plugins.sbt must exist for the last test even
    // though it is empty.
    Files.writeString(dir.resolve("project/plugins.sbt"), "")
    // build.sbt declares one cross-built Scala library with %% and one Java library with %, which
    // are the two cases the expected packages check.
    Files.writeString(dir.resolve("build.sbt"),
      """scalaVersion := "2.13.12"
        |libraryDependencies += "com.typesafe.play" %% "play-json" % "2.9.4"
        |libraryDependencies += "org.postgresql" % "postgresql" % "42.6.0"
        |""".stripMargin)
    Main.openProject(dir)
  }

  private def provider(project: Project) = BuildFileProvider.Companion.getEP_NAME.findExtensionOrFail(classOf[SbtBuildFileProvider], project)

  private def maven(group: String, name: String, version: String) = new Package(PackageType.MAVEN, group, name, version)

  // The Scala PSI of a build file, built by hand: the host stand-ins do not parse Scala.
  private def composite(psi: ASTNode => PsiElement, children: ASTNode*): ASTNode = {
    // Every composite gets the INFIX_EXPR element type, so in this tree only the PSI attached
    // below tells references, literals and infix expressions apart.
    val node = new CompositeElement(ScalaElementType.INFIX_EXPR)
    children.foreach(node.addChild)
    // The children are added first, so the PSI wraps a complete node.
    node.asInstanceOf[CompositeElement].setPsi(psi(node))
    node
  }
  private def ref(name: String) = composite(new ScReferenceExpressionImpl(_), new LeafPsiElement(ScalaTokenTypes.tIDENTIFIER, name))
  /**
   * The leaf keeps the quotes, as in source: str("2.9.4") has the text "2.9.4" with its quote
   * marks.
   */
  private def str(value: String) = composite(new ScStringLiteralImpl(_, "string"), new LeafPsiElement(ScalaElementType.StringLiteral, "\"" + value + "\""))
  private def infix(left: ASTNode, op: String, right: ASTNode) =
    // The spaces around the operator make the text read like source, e.g. "org.postgresql" %
    // "postgresql", which the range assertion compares against.
    composite(new ScInfixExprImpl(_), left, new PsiWhiteSpaceImpl(" "), ref(op), new PsiWhiteSpaceImpl(" "), right)

  private def buildFile(project: Project, path: String, statements: ASTNode*) = {
    val vf = Main.file(project, path)
    val tree = new FileElement(ScalaElementType.INFIX_EXPR)
    // getNode is overridden so the file reports the hand-built tree instead of a tree parsed from
    // the file's text.
    val file = new ScalaFileImpl(new FileViewProvider(PsiManager.getInstance(project), vf, vf.getName, vf.loadText(), ScalaLanguage.INSTANCE)) {
      override def getNode: ASTNode = tree
    }
    // Newline leaves separate the statements, as line breaks do in a real build file.
    statements.foreach { s => tree.addChild(s); tree.addChild(new PsiWhiteSpaceImpl("\n")) }
    tree.setPsi(file)
    file
  }

  @Test
  def librariesOfAnSbtModuleAreItsPackages(@TempDir dir: Path): Unit = {
    val project = sbtProject(dir)
    // play-json is declared with %% and scalaVersion 2.13.12, so its artifact name gains the
    // suffix _2.13; postgresql, declared with %, keeps its plain name.
    val expected = List(maven("com.typesafe.play", "play-json_2.13", "2.9.4"), maven("org.postgresql", "postgresql", "42.6.0"))
    // The same two packages must come from the module's libraries, from the declared dependencies
    // of the whole project snapshot, and, as a set, from the model's modules.
    assertEquals(expected, provider(project).importedPackages(project.getModuleList.get(0)).asScala.toList)
    val model = ProjectDependenciesModel.Companion.INSTANCE.getEP_NAME.findExtensionOrFail(classOf[SbtProjectDependenciesModel], project)
    assertEquals(expected, model.declaredDependencies(new ProjectSnapshot(project, project.getModuleList)).asScala.toList)
    assertEquals(expected.toSet, model.getModules.getValue.asScala.flatMap(_.getDependencies.asScala.map(_.getPackage)))
  }

  @Test
  def libraryNamesWithoutAllPartsGiveEmptyParts(@TempDir dir: Path): Unit = {
    val project = sbtProject(dir)
    val module = project.getModuleList.get(0)
    // The module's order entries are replaced by one library whose name has a group and an
    // artifact but no version part.
    module.getOrderEntryList.clear()
    module.getOrderEntryList.add(new LibraryOrderEntry(new Library("sbt: org.example:lib")))
    // The missing version comes back as an empty string rather than causing a failure.
    assertEquals(List(maven("org.example", "lib", "")), provider(project).importedPackages(module).asScala.toList)
  }

  @Test
  def dependencyDeclarationsOfABuildFileWithTheirRanges(@TempDir dir: Path): Unit = {
    val project = sbtProject(dir)
    // The nesting follows how group %% name % version associates: (group %% name) % version.
    val scalaLibrary = infix(infix(str("com.typesafe.play"), "%%", str("play-json")), "%", str("2.9.4"))
    val javaLibrary = infix(infix(str("org.postgresql"), "%", str("postgresql")), "%", str("42.6.0"))
    val file = buildFile(project, "build.sbt",
      infix(ref("scalaVersion"), ":=", str("2.13.12")),
      infix(ref("libraryDependencies"), "+=", scalaLibrary),
      infix(ref("libraryDependencies"), "+=", javaLibrary))
    val model = ProjectDependenciesModel.Companion.INSTANCE.getEP_NAME.findExtensionOrFail(classOf[SbtProjectDependenciesModel], project)
    // The scalaVersion setting declares no library, so only the two library lines come back, in
    // file order.
    val declarations = model.declaredDependencies(file).asScala.toList
    assertEquals(List(maven("com.typesafe.play", "play-json_2.13", "2.9.4"), maven("org.postgresql", "postgresql", "42.6.0")), declarations.map(_.getPackage))
    // Each declaration's element is the whole outer infix expression, the very PSI built above.
    assertEquals(List(scalaLibrary.getPsi, javaLibrary.getPsi), declarations.map(_.getElement))
    // Applied to the element's text, the range covers the whole declaration, quotes and operators
    // included.
    assertEquals(List("\"com.typesafe.play\" %% \"play-json\" % \"2.9.4\"", "\"org.postgresql\" % \"postgresql\" % \"42.6.0\""), declarations.map(d => d.getRange.substring(d.getElement.getText)))
  }

  @Test
  def onlyTheBuildFileOfAModuleIsSupported(@TempDir dir: Path): Unit = {
    val project = sbtProject(dir)
    // Both files are built with no statements; build.sbt at the project root is accepted, while
    // the .sbt file under project is rejected.
    assertTrue(provider(project).supports(buildFile(project, "build.sbt")))
    assertFalse(provider(project).supports(buildFile(project, "project/plugins.sbt")))
  }
}

/*
 * Tests the editing features for templates: the new-template action and its name check, completion
 * of template keywords after "@" and after a dot, where Emmet applies, and renaming a template
 * together with its object. The project helper writes plugins.sbt with the Play plugin plus any
 * given files, then opens the project. The magicAfterDot helper builds a Scala reference
 * expression by hand so that the completion contributor sees a qualifier of a chosen type.
 */
package com.intellij.scala.play.language.template

import com.intellij.codeInsight.completion.CompletionService
import com.intellij.codeInsight.completion.{CompletionContributor, CompletionParameters, CompletionResultSet}
import com.intellij.codeInsight.template.emmet.generators.XmlZenCodingGeneratorImpl
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.lang.ASTNode
import com.intellij.psi.impl.source.tree.{CompositeElement, FileElement, LeafPsiElement}
import com.intellij.psi.{FileViewProvider, MultiplePsiFilesPerDocumentFileViewProvider, PsiElement, PsiFile}
import com.intellij.scala.play.language.completion.Play2TemplateMagicCompletionContributor
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaFileImpl, ScalaPsiElementFactory, ScalaPsiElementImpl}
import org.jetbrains.plugins.scala.lang.psi.types.ScalaType
import org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult
import org.jetbrains.plugins.scala.lang.refactoring.rename.ScalaElementToRenameContributor
import org.jetbrains.plugins.scala.project.ScalaFeatures
import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.idea.Main
import com.intellij.openapi.ui.InputValidatorEx
import com.intellij.psi.PsiManager
import com.intellij.scala.play.language.actions.CreatePlayTemplateAction
import org.jetbrains.plugins.scala.ScalaLanguage
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertNotNull, assertNull, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class TemplateCodeInsightTest {
  /**
   * Each (path, text) pair is written under dir after its parent folders are created, so nested
   * view paths need no setup of their own.
   */
  private def project(dir: Path, files: (String, String)*) = {
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    files.foreach { case (name, text) =>
      Files.createDirectories(dir.resolve(name).getParent)
      Files.writeString(dir.resolve(name), text)
    }
    Main.openProject(dir)
  }

  @Test
  def newTemplateChecksTheNameAndWritesTheFileFromTheFileTemplate(@TempDir dir: Path): Unit = {
    // The empty .keep file makes app/views exist so that findDirectory can return it.
    val p = project(dir, "app/views/.keep" -> "")
    val directory = PsiManager.getInstance(p).findDirectory(Main.file(p, "app/views"))
    val action = new CreatePlayTemplateAction
    val dialog = new CreateFileFromTemplateDialog.Recorder
    // buildDialog registers the validator and template kinds on the recorder, and the assertions
    // below read them back from it.
    action.buildDialog(p, directory, dialog)
    val validator = dialog.validator.asInstanceOf[InputValidatorEx]
    // A name that starts with a digit is rejected with a message, a dotted name gets no error
    // text, and a blank name cannot close the dialog.
    assertEquals("This is not a valid identifier", validator.getErrorText("1index"))
    assertNull(validator.getErrorText("main.index"))
    assertFalse(validator.canClose(" "))
    assertTrue(validator.canClose("index"))

    // The template kind chosen by its key yields a file named after the input plus .scala.html,
    // whose text is an empty header followed by blank lines.
    action.doCreate(directory, "index", dialog.kinds.get("Play 2 "))
    assertEquals("@()\n\n", Files.readString(dir.resolve("app/views/index.scala.html")))
  }

  @Test
  def templateMagicIsOfferedAfterAnAtAndAfterADot(@TempDir dir: Path): Unit = {
    val p = project(dir, "app/views/index.scala.html" -> "@(a: String)\n<p>@</p>", "app/views/item.scala.html" -> "<p>@title.</p>")
    val file = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html"))
    // The caret is right after the "@" in the paragraph, where only the keywords defining and
    // using are offered.
    val items = CompletionService.complete(file, "@(a: String)\n<p>@".length).asScala.map(_.getLookupString)
    assertEquals(List("defining", "using"), items.toList)
    val item = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/item.scala.html"))
    // After "@title." the only item is "?:", because the qualifier here has no known type.
    assertEquals(List("?:"), CompletionService.complete(item, "<p>@title.".length).asScala.map(_.getLookupString).toList)
  }

  /** The magic items for `value.` typed in the template's Scala view, where the test gives `value` its type: the stand-in host infers no
    * types, so the position in that view's `value.DummyIdentifier` (the dummy identifier at the caret) is Scala PSI made by hand. */
  private def magicAfterDot(template: PsiFile, qualifierType: String): List[String] = {
    // For "java.util.Date" the split at the last dot gives "java.util" and ".Date", so name.tail
    // drops the leading dot.
    val (pkg, name) = qualifierType.splitAt(qualifierType.lastIndexOf('.'))
    // An empty class with the same qualified name is enough, because the contributor only needs
    // the qualifier's type to designate that class.
    val clazz = ScalaPsiElementFactory.createScalaFileFromText(s"package $pkg\nclass ${name.tail} {\n}", ScalaFeatures.default)(template.getProject).getClasses.head
    // Builds a REFERENCE_EXPRESSION node, adds the given children in order, and then attaches the
    // PSI made for that node, so that findElementAt on the tree reaches these elements.
    def node(children: ASTNode*)(psi: ASTNode => PsiElement) = {
      val n = new CompositeElement(ScalaElementType.REFERENCE_EXPRESSION)
      children.foreach(n.addChild)
      n.setPsi(psi(n))
      n
    }
    // The qualifier "value" reports the class designator as its type, which is what picks the
    // type-specific items.
    val qualifier = node(new LeafPsiElement(ScalaTokenTypes.tIDENTIFIER, "value"))(new ScalaPsiElementImpl(_) with ScExpression {
      override def `type`(): TypeResult = Right(ScalaType.designator(clazz))
    })
    // The root is a file element holding "value.DummyIdentifier", and its file PSI uses the
    // template's view provider so the completion treats the position as part of the template.
    val tree = new FileElement(ScalaElementType.REFERENCE)
    tree.addChild(node(qualifier, new LeafPsiElement(ScalaTokenTypes.tDOT, "."), new LeafPsiElement(ScalaTokenTypes.tIDENTIFIER, "DummyIdentifier"))(new ScalaPsiElementImpl(_)))
    tree.setPsi(new ScalaFileImpl(template.getViewProvider) { override def getNode: ASTNode = tree })
    // The get fails if the magic contributor is not among the registered completion contributors.
    val contributor = PluginRegistry.extensions[CompletionContributor]("com.intellij.completion.contributor").asScala
      .collectFirst { case c: Play2TemplateMagicCompletionContributor => c }.get
    val result = new CompletionResultSet("")
    // The offset falls just before "</p>", after "@a.", and getPosition returns the
    // DummyIdentifier leaf, which begins at offset 6 ("value.".length) of the hand-made tree.
    contributor.fillCompletionVariants(new CompletionParameters(template, template.getTextLength - "</p>".length, "") {
      override def getPosition: PsiElement = tree.getPsi.findElementAt("value.".length)
    }, result)
    result.getVariants.asScala.map(_.getLookupString).toList
  }

  @Test
  def afterADotAStringGetsWhenAndADateGetsFormat(@TempDir dir: Path): Unit = {
    val p = project(dir, "app/views/index.scala.html" -> "@(a: String)\n<p>@a.</p>")
    val file = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html"))
    // Both types get "?:", a String also gets when, and a Date gets format instead.
    assertEquals((List("?:", "when"), List("?:", "format")), (magicAfterDot(file, "java.lang.String"), magicAfterDot(file, "java.util.Date")))
  }

  @Test
  def emmetAppliesInTemplateMarkupButNotInATemplateCommentOrAFileWithoutPlay(@TempDir dir: Path): Unit = {
    val text = "@* c *@\n@(a: Int)\n<p>x</p>"
    // The Play project and the plain project are opened under separate subdirectories of dir so
    // that their files stay apart.
    val p = project(dir.resolve("play"), "app/views/list.scala.html" -> text)
    val template = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/list.scala.html")).getViewProvider
    // The plain project has no plugins.sbt, so nothing marks it as a Play project.
    Files.createDirectories(dir.resolve("plain/app"))
    Files.writeString(dir.resolve("plain/app/A.scala"), "object A")
    val plain = Main.openProject(dir.resolve("plain"))
    val generator = PluginRegistry.extensions[XmlZenCodingGeneratorImpl]("com.intellij.xmlZenCodingGenerator").get(0)
    // This is the element at the "x" inside the paragraph markup of the template.
    val markup = template.asInstanceOf[MultiplePsiFilesPerDocumentFileViewProvider].findElementAt(text.indexOf("x<"), classOf[com.intellij.lang.Language])
    // the template comment is in the Scala view: the stand-in HTML view is not split into template data and outer parts
    val comment = template.getPsi(ScalaLanguage.INSTANCE).findElementAt(2)
    // the stand-in host gives a Scala file PSI only when made by hand
    val scala = new FileViewProvider(PsiManager.getInstance(plain), Main.file(plain, "app/A.scala"), "A.scala", "object A", ScalaLanguage.INSTANCE)
      .getPsi(ScalaLanguage.INSTANCE).findElementAt(0)
    // isMyContext is true only for the markup, and false for the template comment and for the
    // Scala file in the project without Play.
    assertEquals(List(true, false, false), List(markup, comment, scala).map(generator.isMyContext(_, false)))
  }

  @Test
  def renamingATemplateRenamesItsObjectAndRenamingTheObjectRenamesTheFile(@TempDir dir: Path): Unit = {
    val p = project(dir, "app/views/list.scala.html" -> "@(a: Int)\n<p>@a</p>")
    val file = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/list.scala.html"))
    // The get fails if the Scala view holds no template object.
    val template = file.getViewProvider.getPsi(ScalaLanguage.INSTANCE).getChildren.collectFirst { case o: Play2ObjectWrapper => o }.get
    // The first registered rename processor that accepts the template file is used.
    val processor = PluginRegistry.extensions[RenamePsiElementProcessor]("com.intellij.renamePsiElementProcessor").asScala.find(_.canProcessElement(file)).get
    val renames = new java.util.HashMap[PsiElement, String]
    // Renaming the file to catalog.scala.html also renames the template object to catalog, without
    // the extension.
    processor.prepareRenaming(file, "catalog.scala.html", renames, null)
    assertEquals(Map(template -> "catalog", file -> "catalog.scala.html"), renames.asScala.toMap)
    // The map is cleared so that the second check sees only what the rename contributors add.
    renames.clear()
    // In the other direction, renaming the object to catalog adds the file with the .scala.html
    // suffix put back.
    PluginRegistry.extensions[ScalaElementToRenameContributor]("org.intellij.scala.scalaElementToRenameContributor").asScala.foreach(_.addElements(template, "catalog", renames))
    assertEquals(Map(file -> "catalog.scala.html"), renames.asScala.toMap)
  }
}

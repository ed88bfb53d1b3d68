package com.intellij.scala.play.language.inspections

import com.intellij.idea.Main
import com.intellij.lang.ASTNode
import com.intellij.psi.impl.source.tree.{CompositeElement, LeafPsiElement}
import com.intellij.psi.tree.IElementType
import com.intellij.psi.{PsiDirectory, PsiFile, PsiManager}
import com.intellij.scala.play.language.psi.light.routes.ControllerProject
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes._
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType._
import org.jetbrains.plugins.scala.lang.parser.ScalaPsiCreator
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class AssetPathTest {
  private def node(t: IElementType, children: ASTNode*) = {
    val n = new CompositeElement(t)
    children.foreach(n.addChild)
    n.setPsi(ScalaPsiCreator.createElement(n))
    n
  }

  /** The Scala view's tokens of `routes.Assets.at("path")` at the offset, as the Scala parser makes them a call (the stand-in does not parse Scala). */
  private def assetsCall(scala: PsiFile, offset: Int, path: String): ScLiteral = {
    val first = scala.findElementAt(offset).getNode
    val literal = node(StringLiteral, new LeafPsiElement(tSTRING, "\"" + path + "\""))
    val reference = node(REFERENCE_EXPRESSION, Seq("routes", ".", "Assets", ".", "at").map(t => new LeafPsiElement(if (t == ".") tDOT else tIDENTIFIER, t)): _*)
    val call = node(METHOD_CALL, reference, node(ARG_EXPRS, new LeafPsiElement(tLPARENTHESIS, "("), literal, new LeafPsiElement(tRPARENTHESIS, ")")))
    val parent = first.getTreeParent
    parent.addChild(call, first)
    var removed = 0
    while (removed < call.getTextLength) {
      val next = call.getTreeNext
      removed += next.getTextLength
      parent.removeChild(next)
    }
    literal.getPsi.asInstanceOf[ScLiteral]
  }

  @Test
  def assetPathsResolveInTheFolderOfTheRoutesAssetsLine(@TempDir dir: Path): Unit = {
    val template = "@()\n<link href=\"@routes.Assets.at(\"css\")\"><img src=\"@routes.Assets.at(\"img\")\">"
    Seq("app/views/index.scala.html" -> template, "static/css/x.css" -> "", "public/img/y.png" -> "").foreach { case (name, text) =>
      Files.createDirectories(dir.resolve(name).getParent)
      Files.writeString(dir.resolve(name), text)
    }
    val (p, _) = ControllerProject.open(dir, "GET  /assets/*file  controllers.Assets.at(path=\"/static\", file)\n",
      "package controllers\nclass Assets {\ndef at(path: String, file: String) = ???\n}")
    val file = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html"))
    val scala = file.getViewProvider.getPsi(ScalaLanguage.INSTANCE)
    val found = assetsCall(scala, template.indexOf("routes"), "css")
    assetsCall(scala, template.lastIndexOf("routes"), "img")

    // folders: the stand-in host gives no PSI to files of languages it does not know
    assertEquals(Main.file(p, "static/css"), found.getReferences.head.resolve().asInstanceOf[PsiDirectory].getVirtualFile)
    val y = template.indexOf("\"img\"") + 1
    assertEquals(List(s"problem ERROR [$y,${y + 3}) Cannot find img"), Main.problems(file).asScala.toList)
  }
}

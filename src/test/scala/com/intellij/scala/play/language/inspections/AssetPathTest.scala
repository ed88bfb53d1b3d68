/*
 * Checks that asset paths in a template resolve in the folder named by the routes file's Assets
 * line, and that paths not found there are reported. The route maps asset files to "/static", so
 * x.css under static resolves, while z.png exists only under public and w.png does not exist at
 * all.
 */
package com.intellij.scala.play.language.inspections

import com.intellij.idea.Main
import com.intellij.psi.{PsiFile, PsiManager}
import com.intellij.scala.play.language.psi.light.routes.ControllerProject
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class AssetPathTest {
  @Test
  def assetPathsResolveInTheFolderOfTheRoutesAssetsLine(@TempDir dir: Path): Unit = {
    // Three calls to `routes.Assets.at`: "css/x.css", "img/z.png" and "/img/w.png".
    val template = "@()\n<link href=\"@routes.Assets.at(\"css/x.css\")\"><img src=\"@routes.Assets.at(\"img/z.png\")\"><img src=\"@routes.Assets.at(\"/img/w.png\")\">"
    Seq("app/views/index.scala.html" -> template, "static/css/x.css" -> "", "static/img/y.png" -> "", "public/img/z.png" -> "").foreach { case (name, text) =>
      Files.createDirectories(dir.resolve(name).getParent)
      Files.writeString(dir.resolve(name), text)
    }
    // The route fixes `path="/static"`, so asset names are looked up under static.
    val (p, _) = ControllerProject.open(dir, "GET  /assets/*file  controllers.Assets.at(path=\"/static\", file)\n",
      "package controllers\nclass Assets {\ndef at(path: String, file: String) = ???\n}")
    val file = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html"))
    // The Scala view of the template holds the string literal that begins with "css".
    val literal = file.getViewProvider.getPsi(ScalaLanguage.INSTANCE).findElementAt(template.indexOf("\"css")).getParent.asInstanceOf[ScLiteral]

    // The literal's reference for the last path segment, x.css, resolves to the file under static.
    assertEquals(Main.file(p, "static/css/x.css"), literal.getReferences.find(_.getCanonicalText == "x.css").get.resolve().asInstanceOf[PsiFile].getVirtualFile)
    val (z, w) = (template.indexOf("z.png"), template.indexOf("w.png"))
    // Each error covers only the five characters of the file name, for example [z, z + 5) for
    // "z.png".
    assertEquals(List(s"problem ERROR [$z,${z + 5}) Cannot find z.png", s"problem ERROR [$w,${w + 5}) Cannot find w.png"), Main.problems(file).asScala.toList)
  }
}

/*
 * Tests that the package views.html.x is found for the folder app/views/x and lists one template
 * class per view file in it. The package wraps the directory package views.x, and the test
 * resolves each class by its simple name through the package's declarations.
 */
package com.intellij.scala.play.language.template

import com.intellij.idea.Main
import com.intellij.psi.{JavaPsiFacade, PsiClass, ResolveState}
import com.intellij.psi.impl.source.resolve.ClassResolverProcessor
import com.intellij.scala.play.language.psi.light.search.Play2TemplatePackageFinder.Play2TemplatePackage
import org.junit.jupiter.api.Assertions.{assertEquals, assertNull}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class TemplatePackageTest {
  @Test
  def viewsHtmlPackageMirrorsTheViewsFolder(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("app/views/x"))
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("app/views/x/page.scala.html"), "@(a: Int)\n<p>@a</p>")
    Files.writeString(dir.resolve("app/views/x/alpha.scala.html"), "@()\n<p/>")
    val project = Main.openProject(dir)
    val facade = JavaPsiFacade.getInstance(project)
    // The cast fails if the facade returns any package type other than the template package.
    val found = facade.findPackage("views.html.x").asInstanceOf[Play2TemplatePackage]
    assertEquals("views.html.x", found.getQualifiedName)
    assertEquals("views.x", found.original.getQualifiedName)
    // Both sides go through toRealPath, so a temporary directory reached through a symbolic link
    // still compares equal.
    assertEquals(Seq(dir.resolve("app/views/x").toRealPath().toString), found.original.getDirectories.map(_.getVirtualFile.toNioPath.toRealPath().toString).toSeq)
    assertEquals(Set("alpha.scala.html", "page.scala.html"), found.original.getDirectories.head.getFiles.map(_.getName).toSet)
    // Each class is named after its file with the .scala.html suffix removed, placed under
    // views.html.x.
    assertEquals(Set("views.html.x.alpha", "views.html.x.page"), found.getClasses.toSet.map((c: PsiClass) => c.getQualifiedName))
    // No folder y exists under app/views, so no package is found.
    assertNull(facade.findPackage("views.html.y"))

    for (template <- found.getClasses) {
      val processor = new ClassResolverProcessor(template.getName)
      // ClassResolverProcessor collects the class that matches its name, and getResult must be
      // that same template class.
      found.processDeclarations(processor, ResolveState.initial, null, null)
      assertEquals(template, processor.getResult)
    }
  }
}

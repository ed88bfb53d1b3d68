// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.stubs.index.ScalaIndexKeys): indexes of Scala
// declarations; the package index walks the Scala files under the project's source roots.
package org.jetbrains.plugins.scala.lang.psi.stubs.index

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging

object ScalaIndexKeys {
  object PACKAGE_FQN_KEY {
    def elements(fqn: String, scope: GlobalSearchScope, project: Project): Iterable[ScPackaging] = {
      def files(dir: VirtualFile): Seq[VirtualFile] =
        if (dir.isDirectory) dir.getChildren.toSeq.flatMap(files) else Seq(dir).filter(_.getName.endsWith(".scala"))
      for {
        module <- ModuleManager.getInstance(project).getModules.toSeq if scope.isSearchInModuleContent(module)
        // Test source roots are left out, and libraries are never walked, while the Scala plugin's
        // index covers whatever the scope holds.
        root <- ModuleRootManager.getInstance(module).getSourceRoots(false).toSeq
        file <- files(root)
        packaging <- (PsiManager.getInstance(project).findFile(file) match {
          case scalaFile: ScalaFile => scalaFile.packagings
          case _ => Seq.empty
        }) if packaging.packageName == fqn
      } yield packaging
    }
  }
}

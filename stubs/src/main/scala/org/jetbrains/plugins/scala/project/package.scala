// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.project): project and module extensions.
package org.jetbrains.plugins.scala

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.{ModifiableRootModel, ModuleRootManager}
import com.intellij.openapi.roots.libraries.Library

import scala.jdk.CollectionConverters._

package object project {
  implicit class ProjectExt(private val project: Project) extends AnyVal {
    def libraries: Seq[Library] = project.getLibraryList.asScala.toSeq
  }

  /** The module of an element's file. */
  implicit class ProjectPsiElementExt(private val element: com.intellij.psi.PsiElement) extends AnyVal {
    def module: Option[Module] =
      Option(element.getContainingFile).flatMap(f => Option(f.getVirtualFile))
        .flatMap(vf => Option(com.intellij.openapi.roots.ProjectFileIndex.getInstance(element.getProject).getModuleForFile(vf)))
  }

  implicit class ModuleExt(private val module: Module) extends AnyVal {
    def modifiableModel: ModifiableRootModel = ModuleRootManager.getInstance(module).getModifiableModel
  }

  implicit class ModuleBuildExt(private val module: com.intellij.openapi.module.Module) extends AnyVal {
    /** The module of sbt's own build definition (project/), named NAME-build by the import. */
    def isBuildModule: Boolean = module.getName.endsWith("-build")
  }
}

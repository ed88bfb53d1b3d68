/*
 * Adds a gutter marker on a reference that resolves to a compiled Play template's apply or render
 * method, pointing to the matching .scala.html source. The resolved class name has a
 * compiled-template prefix removed and is split into a package part and a file name. That pair is
 * then looked up under the views package of the reference's module. Because isEnabled is false and
 * the prefix list is empty, the method stops before any marker is made.
 */
package com.intellij.scala
package play.navigation

import java.awt.event.MouseEvent
import java.util

import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator
import com.intellij.codeInsight.daemon.{GutterIconNavigationHandler, RelatedItemLineMarkerInfo, RelatedItemLineMarkerProvider}
import com.intellij.ide.util.gotoByName.GotoFileCellRenderer
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.editor.markup.GutterIconRenderer.Alignment
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.{ModulePackageIndex, ProjectFileIndex}
import com.intellij.openapi.util.NotNullFactory
import com.intellij.psi._
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.util.ConstantFunction
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.incremental.Highlighting.ElementHighlightingExt
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition

class Play2TemplateUsageLineMarkerProvider extends RelatedItemLineMarkerProvider {
  /**
   * Fixed at false, so collectNavigationMarkers returns at its first check on every call.
   */
  private val isEnabled: Boolean = false

  override def collectNavigationMarkers(element: PsiElement, result: util.Collection[_ >: RelatedItemLineMarkerInfo[_]]) {
    if (!isEnabled || !element.isInstanceOf[PsiReference]) return
    
    val file = element.getContainingFile
    val project: Project = if (file != null) file.getProject else element.getProject
    if (!element.isVisible(project, file)) return

    val resolveResult = element.asInstanceOf[PsiReference].resolve()
    // Only a resolved apply definition or a render method yields a class name; any other target,
    // including an unresolved null, ends the method with no marker.
    val fqnName = resolveResult match {
      case function: ScFunctionDefinition if function.name == "apply" => Option(function.containingClass).map(_.qualifiedName).getOrElse("")
      case m: PsiMethod if m.getName == "render" => Option(m.getContainingClass).map {
        c =>
          // drop the trailing "$" of an object's class name
          val className = c.getQualifiedName
          if (className != null && className.endsWith("$")) className.substring(0, className.length() - 1) else className
      }.getOrElse("")
      case _ => return
    }

    val prefix2compiled = getCompiledTemplateLocations

    for (prefix <- prefix2compiled if Option(fqnName).exists(_.startsWith(prefix))) {
      // E.g. prefix a. and name a.admin.index give relativeName admin.index, dirName views.admin
      // and fileName index.scala.html; a name with no dot is looked up in views itself.
      val relativeName = fqnName.substring(prefix.length())
      val lastPoint = relativeName.lastIndexOf('.')
      val dirName = if (relativeName.contains(".")) getTemplateLocation + "." + relativeName.substring(0, lastPoint)
      else getTemplateLocation

      val module = ProjectFileIndex.getInstance(project).getModuleForFile(file.getVirtualFile)
      // Without a module there is no package index to search, so no marker is added.
      if (module == null) return
      
      val allDirectories = ModulePackageIndex.getInstance(module).getDirectoriesByPackageName(dirName, false)
      val fileName = relativeName.substring(lastPoint + 1) + ".scala.html"

      for (dir <- allDirectories if dir.findChild(fileName) != null) {
        val target = PsiManager.getInstance(project).findFile(dir.findChild(fileName))
        if (target == null) return

        result.add {
          new RelatedItemLineMarkerInfo[PsiElement](
            element,
            element.getTextRange,
            Play2Icons.PLAY2_ICON,
            new ConstantFunction("Go To " + target.name),
            new GutterIconNavigationHandler[PsiElement] {
              override def navigate(e: MouseEvent, elt: PsiElement) {
                // Opens a chooser over the single target file, using the goto.template message as
                // its title.
                PsiElementListNavigator.openTargets(e, Array[NavigatablePsiElement](target),
                  Play2Bundle.message("goto.template"), Play2Bundle.message("goto.template"), new GotoFileCellRenderer(5))
              }
            },
            Alignment.RIGHT,
            new NotNullFactory[util.List[GotoRelatedItem]] {
              def create(): util.List[GotoRelatedItem] = util.Arrays.asList(new GotoRelatedItem(target))
            }
          )
        }
        // Only the first directory that holds the file gets a marker; later directories and
        // prefixes are not tried.
        return
      }
    }
  }

  @inline
  private[this] def getCompiledTemplateLocations = List[String]()

  @inline
  private[this] def getTemplateLocation = "views"
}

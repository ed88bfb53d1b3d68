/*
 * Adds a gutter marker to a reference that resolves to a compiled Play template's apply or render
 * method, linking it to the template's source file. The resolved method's class name is turned
 * into a package directory and a file name ending in ".scala.html", which are looked up in the
 * reference's module. The first match gets one marker with a click handler and a related item.
 * While isEnabled is false, collectNavigationMarkers returns before doing anything.
 */
package com.intellij.scala.play.navigation

import java.util

import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator
import com.intellij.codeInsight.daemon.{GutterIconNavigationHandler, RelatedItemLineMarkerInfo, RelatedItemLineMarkerProvider}
import com.intellij.ide.util.gotoByName.GotoFileCellRenderer
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.editor.markup.GutterIconRenderer.Alignment
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.{ModulePackageIndex, ProjectFileIndex}
import com.intellij.openapi.util.NotNullFactory
import com.intellij.psi._
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.util.ConstantFunction
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition

class Play2TemplateUsageAnnotator extends RelatedItemLineMarkerProvider {
  /**
   * Key passed to Play2Icons.get for the marker's icon.
   */
  private[this] val MY_ICON: String = "play2_0"
  private val isEnabled = false

  @inline
  private[this] def getCompiledTemplateLocations = List("views.html.")

  @inline
  private[this] def getTemplateLocation = "views"

  override def collectNavigationMarkers(element: PsiElement,
                                        result: util.Collection[_ >: RelatedItemLineMarkerInfo[_]]): Unit = {
    // Only references are handled, since the target method is found through resolve().
    if (!isEnabled || !element.isInstanceOf[PsiReference]) return
    val project = element.getProject
    val fqName = element.asInstanceOf[PsiReference].resolve() match {
      case fun: ScFunctionDefinition if fun.name == "apply" =>
        Option(fun.containingClass).map(_.qualifiedName).getOrElse("")
      case method: PsiMethod if method.getName == "render" =>
        Option(method.getContainingClass).map {
          case clazz: PsiClass =>
            // drop the trailing '$' of an object's class name
            val className = clazz.getQualifiedName
            if (className != null && className.endsWith("$")) className.substring(0, className.length() - 1) else className
        }.getOrElse("")
      // Any other resolve result, including null, adds no marker.
      case _ => return
    }
    
    for (location <- getCompiledTemplateLocations if Option(fqName).exists(_.startsWith(location))) {
      // For "views.html.admin.index", relativeName is "admin.index", lastPoint is 5, dirName is
      // "views.admin" and fileName is "index.scala.html".
      val relativeName = fqName.substring(location.length)
      val lastPoint = relativeName.lastIndexOf('.')
      // For "views.html.index" there is no dot, lastPoint is -1, so dirName is "views" and
      // substring(0) keeps "index".
      val dirName = if (!relativeName.contains(".")) getTemplateLocation
      else getTemplateLocation + "." + relativeName.substring(0, lastPoint)
      // Directories are searched only inside the module that holds the referencing file.
      val module: Module = ProjectFileIndex.getInstance(project).getModuleForFile(element.getContainingFile.getVirtualFile)
      if (module == null) return
      val allDirectories = ModulePackageIndex.getInstance(module).getDirectoriesByPackageName(dirName, false)
      val fileName = relativeName.substring(lastPoint + 1) + ".scala.html"
      
      for (dir <- allDirectories if dir.findChild(fileName) != null) {
        val file: PsiFile = PsiManager.getInstance(project).findFile(dir.findChild(fileName))
        if (file == null) return
        val marker: RelatedItemLineMarkerInfo[PsiElement] = new RelatedItemLineMarkerInfo[PsiElement](element, element.getTextRange,
          Play2Icons.get(MY_ICON),
          new ConstantFunction[PsiElement, String]("Go To " + file.name),
          new GutterIconNavigationHandler[PsiElement] {
            def navigate(e: java.awt.event.MouseEvent, elt: PsiElement) {
              // Clicking the icon opens a chooser whose only target is the found template file.
              PsiElementListNavigator.openTargets(e, Array[NavigatablePsiElement](file),
                Play2Bundle.message("goto.template"), Play2Bundle.message("goto.template"), new GotoFileCellRenderer(5))
            }
          }, Alignment.RIGHT, new NotNullFactory[java.util.List[GotoRelatedItem]] {
            def create(): util.List[GotoRelatedItem] = util.Arrays.asList(new GotoRelatedItem(file))
          }
        )
        result add marker
        // Returning after the first added marker means an element gets at most one marker.
        return
      }
    }
  }
}

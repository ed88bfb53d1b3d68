/*
 * Makes renaming a generated routes method also rename its counterparts. Before the normal Java
 * method rename prepares, it finds the routes class, adds the same-named methods of the mirror
 * classes, and adds the controller's matching action methods, all mapped to the new name in the
 * shared rename map.
 */
package com.intellij.scala.play.language.psi.light.rename

import com.intellij.psi._
import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.search.SearchScope
import com.intellij.refactoring.rename.RenameJavaMethodProcessor
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil._
import com.intellij.scala.play.language.psi.light.routes._
import com.intellij.scala.play.util.Play2Util
import java.util
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject

class RenameLightRouteMethodProcessor extends RenameJavaMethodProcessor {
  override def canProcessElement(element: PsiElement): Boolean =
    element match {
      // Only claims the method when Play support is installed for the project and the method is a
      // generated one.
      case method: PsiMethod => Play2Util.isInstalled(method.getProject) && isGeneratedMethod(method)
      case _ => false
    }

  override def prepareRenaming(element: PsiElement, newName: String, allRenames: util.Map[PsiElement, String], scope: SearchScope): Unit = {
    //rename the mirror methods and the controller actions together with the generated method

    element match {
      case method: PsiMethod if isGeneratedMethod(method) =>
        val controller: PsiClass = method.getContainingClass.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY)
        //get routes class
        var routes: PsiClass = method.getContainingClass.getContainingClass
        val name = routes.getName
        // The method's class sits either directly in the class named routes or one level deeper,
        // so the code steps outward once more when the first parent has another name.
        if (name != "routes") {
          routes = routes.getContainingClass
        }

        // For example, a containing class named ReverseHome gives Home, the name used to find the
        // mirror classes.
        val originalName: String = method.getContainingClass.getName.stripPrefix("Reverse")
        val mirrors: Array[PsiClass] = getAllClassesByOriginalName(routes, originalName)
        mirrors.foreach(_.findMethodsByName(method.getName, false).foreach(allRenames.put(_, newName)))

        // Scala objects and Java classes are searched by different calls, and each passes a
        // different flag to isActionMethod.
        controller match {
          case clazz: ScObject => clazz.allFunctionsByName(method.getName).foreach(e => if(isActionMethod(e, false)) allRenames.put(e, newName))
          case clazz: PsiClassImpl => clazz.findMethodsByName(method.getName, false).foreach(e => if(isActionMethod(e, true)) allRenames.put(e, newName))
          case _ =>
        }
      case _ =>
    }

    // Runs last so that the base processor sees the map already holding the extra renames.
    super.prepareRenaming(element, newName, allRenames, scope)
  }
}

/*
 * Renaming a method on a generated reverse-route class also renames the same-named methods in
 * related generated classes and the matching action methods of the original controller.
 * canProcessElement only accepts methods that LightClassCreationUtil reports as generated, and
 * only when Play 2 is installed in the project. prepareRenaming adds these extra targets to
 * allRenames, then hands off to the standard Java method rename.
 */
package com.intellij.scala.play.language.psi.light.rename

import java.util

import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.search.SearchScope
import com.intellij.psi.{PsiClass, PsiElement, PsiMethod}
import com.intellij.refactoring.rename.RenameJavaMethodProcessor
import com.intellij.scala.play.language.psi.light.routes.{LightClassCreationUtil, Play2GoToControllerHandler}
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject

class RenameLightRouteMethodProcessor extends RenameJavaMethodProcessor {
  override def canProcessElement(element: PsiElement): Boolean = element match {
    case m: PsiMethod if Play2Util isInstalled m.getProject => LightClassCreationUtil isGeneratedMethod m
    case _ => false
  }

  override def prepareRenaming(element: PsiElement, newName: String, allRenames: util.Map[PsiElement, String],
                               scope: SearchScope): Unit = {
    element match {
      case method: PsiMethod if LightClassCreationUtil.isGeneratedMethod (method) =>
        val controller = method.getContainingClass.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY)

        var routes =  method.getContainingClass.getContainingClass
        // The reverse class may sit one level below the class named "routes", so the lookup climbs
        // one more containing class in that case.
        if (routes.getName != "routes") routes = routes.getContainingClass
        // For example, "ReverseApplication" gives "Application", the name used to find every
        // mirror class under routes.
        val originalName = method.getContainingClass.getName stripPrefix "Reverse"
        
        val mirrors = LightClassCreationUtil.getAllClassesByOriginalName (routes, originalName)
        mirrors foreach (_.findMethodsByName(method.getName, false) foreach (m => allRenames.put(m, newName)))

        controller match {
          case c: ScObject =>
            c.functionsByName(method.getName).foreach {
              // Scala object functions are accepted without a return-type check, while Java class
              // methods below pass checkReturnType = true.
              case m if LightClassCreationUtil isActionMethod (m, false) => allRenames.put(m, newName)
              case _ => }
          case c: PsiClassImpl =>
            c.findMethodsByName(method.getName, false).foreach {
              case m if LightClassCreationUtil isActionMethod(m, checkReturnType = true) => allRenames.put(m, newName)
              case _ => }
          case _ =>
        }
      case _ =>
    }

    // Runs for every element, including ones that added no extra renames above.
    super.prepareRenaming(element, newName, allRenames, scope)
  }
}

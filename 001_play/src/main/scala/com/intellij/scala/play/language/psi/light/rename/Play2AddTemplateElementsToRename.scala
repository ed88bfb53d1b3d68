/*
 * Adds follow-up renames when a Play-related element is renamed, and does nothing if Play is not
 * installed in the project. A template wrapper object drags its template file along. A class whose
 * qualified name starts with "controllers" renames the matching reverse-routing light classes and
 * fields. An action method in such a class renames the same-named methods in those light classes.
 * Each light-class lookup stops the whole method early when no fake class exists in the element's
 * resolve scope.
 */
package com.intellij.scala.play.language.psi.light.rename

import java.util

import com.intellij.psi.{PsiClass, PsiElement, PsiMethod}
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import com.intellij.scala.play.language.psi.light.routes.LightClassCreationUtil
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.refactoring.rename.ScalaElementToRenameContributor

class Play2AddTemplateElementsToRename extends ScalaElementToRenameContributor {
  override def addElements(original: PsiElement, newName: String, allRenames: util.Map[PsiElement, String]): Unit = {
    val project = original.getProject
    if (!Play2Util.isInstalled(project)) return
    val scope = original.getResolveScope

    original match {
      case wrapper: Play2ObjectWrapper => wrapper.getContainingFile match { 
        case twin: Play2ScalaFile =>
          val viewProvider = twin.getViewProvider
          // The base-language PSI of the view provider is the template file itself. Renaming the
          // object to main, for example, queues "main.scala.html".
          val twinFile = viewProvider.getPsi(viewProvider.getBaseLanguage)
          if (twinFile != null) allRenames.put(twinFile, newName + ".scala.html")
        case _ =>
      }
      // This is a plain prefix test on the qualified name, and classes without a qualified name
      // are skipped.
      case clazz: PsiClass if clazz.getQualifiedName != null && clazz.getQualifiedName.startsWith("controllers") =>
        val cl = LightClassCreationUtil.findFakeClass(clazz.getQualifiedName, scope).orNull
        if (cl == null) return
        val name = LightClassCreationUtil.getName(clazz)

        // Classes get a prefixed name: renaming Application to Home queues ReverseHome for each
        // class and Home for each field.
        LightClassCreationUtil.getAllClassesByOriginalName(cl, name).foreach(allRenames.put(_, "Reverse" + newName))
        LightClassCreationUtil.getAllFieldsByOriginalName(cl, name).foreach(allRenames.put(_, newName))
      case method: PsiMethod if Option(method.getContainingClass).exists(cc => {
        val qualifiedName = cc.getQualifiedName
        qualifiedName != null && qualifiedName.startsWith("controllers")
      }) =>
        val cont = method.getContainingClass

        // Any containing class that is not a Scala template definition is checked as a Java action
        // method.
        if (LightClassCreationUtil.isActionMethod(method, isJava = !cont.isInstanceOf[ScTemplateDefinition])) {
          val cl = LightClassCreationUtil.findFakeClass(cont.getQualifiedName, scope).orNull
          if (cl == null) return 

          val methodName = method.getName
          // Passing false keeps inherited methods out, so only methods declared in each matching
          // light class are renamed.
          LightClassCreationUtil.getAllClassesByOriginalName(cl, LightClassCreationUtil.getName(cont)).foreach(_.findMethodsByName(methodName, false).foreach(
            x => allRenames.put(x, newName)
          ))
        }
      case _ =>
    }
  }
}

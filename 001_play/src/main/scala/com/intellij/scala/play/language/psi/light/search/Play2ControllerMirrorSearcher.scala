/*
 * Adds extra search targets for classes whose qualified name starts with "controllers". Classes
 * carrying either Play2GoToControllerHandler user-data key are skipped. For the rest, it looks up
 * a fake class by the name with a trailing "$" removed and returns that class's fields that match
 * the original class's name.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi._
import com.intellij.scala.play.language.psi.light.routes._
import com.intellij.psi.search.ProjectScope

class Play2ControllerMirrorSearcher extends Play2SyntheticSearcherBase {
  def getAdditionalElements(original: PsiElement): List[PsiElement] = {
    original match {
      case clazz: PsiClass if Option(clazz.getQualifiedName).exists(_.startsWith("controllers")) &&
              clazz.getCopyableUserData(Play2GoToControllerHandler.ORIGINAL_CONTROLLER_KEY) == null &&
              clazz.getCopyableUserData(Play2GoToControllerHandler.ROUTES_FILE_KEY) == null =>
        val project = original.getProject
        val scope = ProjectScope.getProjectScope(project)
        val mirror: PsiClass = LightClassCreationUtil.getFakeClass(clazz.getQualifiedName stripSuffix "$", project, scope)
        // No fake class means there are no additional elements.
        if (mirror == null) return Nil
        LightClassCreationUtil.getAllFieldsByOriginalName(mirror, LightClassCreationUtil.getName(clazz)).toList
      case _ => Nil
    }
  }
}

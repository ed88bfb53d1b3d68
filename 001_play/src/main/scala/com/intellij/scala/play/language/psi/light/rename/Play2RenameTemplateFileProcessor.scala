/*
 * Rename processor for Play template files that have a Scala derivative. When such a template is
 * renamed, the object found by findFirstValidChild in the generated Scala twin is renamed along
 * with it, and then the normal file rename runs.
 */
package com.intellij.scala.play.language.psi.light.rename

import java.util

import com.intellij.psi.search.SearchScope
import com.intellij.psi.{PsiElement, PsiFile}
import com.intellij.refactoring.rename.RenamePsiFileProcessor
import com.intellij.scala.play.language.Play2TemplateLanguage
import com.intellij.scala.play.language.psi.Play2ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.finder.ScalaLanguageDerivative

class Play2RenameTemplateFileProcessor extends RenamePsiFileProcessor {
  override def canProcessElement(element: PsiElement): Boolean = element match {
    case file: PsiFile if file.getLanguage == Play2TemplateLanguage.INSTANCE =>
      ScalaLanguageDerivative.hasDerivativeOnFile(file)
    case _ => false 
  }

  override def prepareRenaming(element: PsiElement, newName: String, allRenames: util.Map[PsiElement, String], scope: SearchScope): Unit = {
    element match {
      case file: PsiFile if file.getLanguage == Play2TemplateLanguage.INSTANCE => 
        val scalaTwin = ScalaLanguageDerivative.getScalaFileOnDerivative(file) 
        
        if (scalaTwin.isInstanceOf[Play2ScalaFile])
          scalaTwin.asInstanceOf[Play2ScalaFile].findFirstValidChild
            .foreach {
              case f: ScObject =>
                // The object takes the text before the first dot: "main.scala.html" gives "main".
                val i = newName.indexOf('.')
                
                // If the name has no dot or starts with one, i is not positive and the object
                // keeps its name.
                if (i > 0) allRenames.put(f, newName.substring(0, i)) 
              case _ => 
            }
      case _ => 
    } 
    
    super.prepareRenaming(element, newName, allRenames, scope)
  }
}

/*
 * Links a Play2 template file to the Play2ObjectWrapper at the start of its Scala-language PSI
 * tree, so reference searches on the template also search that wrapper; a missing Scala PSI or any
 * other first child adds nothing.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi.PsiElement
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import org.jetbrains.plugins.scala.ScalaFileType

class Play2TemplateFileSearcher extends Play2SyntheticSearcherBase {
  override def getAdditionalElements(original: PsiElement): List[PsiElement] = {
    original match {
      case f: Play2TemplatePsiFile => Option(f.getViewProvider.getPsi(ScalaFileType.SCALA_LANGUAGE)).map {
        case f => f.getFirstChild match {
          case o: Play2ObjectWrapper => List(o)
          case _ => List.empty
        }
      }.getOrElse(List.empty)
      case _ => List.empty
    }
  }
}

/*
 * When a reference search targets a Play template file, also searches the Scala wrapper class that
 * heads the file's Scala PSI. This applies only if the first child of that PSI is a
 * Play2TemplateWrapperBase. Otherwise, and for any other element, the result is empty.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.psi._
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.extensions._

final class Play2TemplateFileSearcher extends Play2SyntheticSearcherBase {

  override def additionalElements(original: PsiElement): Set[Play2TemplateWrapperBase[_]] = original match {
    case file: Play2TemplatePsiFile =>
      Option(file.getViewProvider.getPsi(ScalaLanguage.INSTANCE))
        .flatMap(psi => Option(psi.getFirstChild))
        .collect {
          case res: Play2TemplateWrapperBase[_] => res
        }
        .toSet
    case _ => Set.empty
  }
}

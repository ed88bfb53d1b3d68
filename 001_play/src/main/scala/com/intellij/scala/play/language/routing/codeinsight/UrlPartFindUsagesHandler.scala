/*
 * Highlights usages of a named URL part in a Play routing file. If the target is a named URL part
 * inside a routing file, every visible URL part of that file with exactly the same text is
 * returned. Any other target or file gives an empty list.
 */
package com.intellij.scala.play.language.routing.codeinsight

import com.intellij.find.findUsages.FindUsagesHandler
import com.intellij.psi.search.SearchScope
import com.intellij.psi.{PsiElement, PsiReference}
import com.intellij.scala.play.language.psi.Play2ScalaPsiNamedUrlPart
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile

import java.util
import java.util.Collections._

class UrlPartFindUsagesHandler(element: PsiElement) extends FindUsagesHandler(element) {
  override def findReferencesToHighlight(target: PsiElement, searchScope: SearchScope): util.Collection[PsiReference] = {
    target match {
      case part: Play2ScalaPsiNamedUrlPart =>
        part.getContainingFile match {
          case f: Play2HtmlRoutingPsiFile => util.Arrays.asList(f.getAllVisibleUrlParts.collect({
            // Matching is by plain text equality, so every part in the file that carries the same
            // name is highlighted together.
            case p: Play2ScalaPsiNamedUrlPart if p.getText == target.getText => p
          }): _*)
          case _ => emptyList()
        }
      case _ => emptyList()
    }
  }
}

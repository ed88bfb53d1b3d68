/*
 * Gives the usages to highlight for a named URL part by scanning the part's own routes file, so
 * the search scope passed in is never used.
 */
package com.intellij.scala.play.language.routing.codeinsight

import java.util
import java.util.Collections

import com.intellij.find.findUsages.FindUsagesHandler
import com.intellij.psi.{PsiElement, PsiReference}
import com.intellij.psi.search.SearchScope
import com.intellij.scala.play.language.psi.Play2ScalaPsiNamedUrlPart
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile

class UrlPartFindUsagesHandler(element: PsiElement) extends FindUsagesHandler(element) {
  override def findReferencesToHighlight(target: PsiElement, searchScope: SearchScope): util.Collection[PsiReference] = {
    target match {
      case part: Play2ScalaPsiNamedUrlPart =>
        part.getContainingFile match {
          case file: Play2HtmlRoutingPsiFile =>
            util.Arrays.asList(file.getAllVisibleUrlParts
              .collect{
                // Matching is by text alone, so for a part whose text is id, every visible named
                // part reading id is returned, the target included.
                case namePart: Play2ScalaPsiNamedUrlPart if target.textMatches(namePart.getText) => namePart
              }:_*)
          // A part outside a routing file gives an empty list, and so does any target that isn't a
          // named URL part.
          case _ => Collections.emptyList
        }
      case _ => Collections.emptyList
    }
  }
}

/*
 * Enables find-usages only for Play2ScalaPsiNamedUrlPart elements, giving each one a new
 * UrlPartFindUsagesHandler whether or not the request is for usage highlighting.
 */
package com.intellij.scala.play.language.routing.codeinsight

import com.intellij.find.findUsages.{FindUsagesHandler, FindUsagesHandlerFactory}
import com.intellij.psi.PsiElement
import com.intellij.scala.play.language.psi.Play2ScalaPsiNamedUrlPart

class UrlPartFindUsagesFactory extends FindUsagesHandlerFactory {
  override def canFindUsages(element: PsiElement): Boolean =
    element.isInstanceOf[Play2ScalaPsiNamedUrlPart]

  override def createFindUsagesHandler(element: PsiElement, forHighlightUsages: Boolean): FindUsagesHandler =
    new UrlPartFindUsagesHandler(element)
}

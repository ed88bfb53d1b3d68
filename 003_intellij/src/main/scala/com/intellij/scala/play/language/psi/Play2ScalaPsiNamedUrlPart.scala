/*
 * URL part element that acts as its own named element and its own soft reference. Its name and
 * canonical text are its full text, and resolve returns the element itself. Rename and rebinding
 * leave it unchanged. Two parts refer to each other when their texts are equal. Completion
 * variants come from all visible URL parts of the containing routing file.
 */
package com.intellij.scala.play.language.psi

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi._
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

class Play2ScalaPsiNamedUrlPart(node: ASTNode) extends ScalaPsiElementImpl (node) with PsiNamedElement with PsiReference {
    override def setName(name: String): PsiElement = this

    override def getName(): String = getText

    override def getElement(): PsiElement = this

    override def getRangeInElement(): TextRange = new TextRange(0, getTextLength)

    override def resolve(): PsiElement = this

    override def getCanonicalText(): String = getText

    override def handleElementRename(newElementName: String): PsiElement = this

    override def bindToElement(element: PsiElement): PsiElement = this

    override def isReferenceTo(element: PsiElement): Boolean = 
        element.isInstanceOf[Play2ScalaPsiNamedUrlPart] && 
            element.asInstanceOf[Play2ScalaPsiNamedUrlPart].getText == getText

    /**
     * Outside a routing file no variants are offered.
     */
    override def getVariants(): Array[AnyRef] = getContainingFile match {
        case html: Play2HtmlRoutingPsiFile => html.getAllVisibleUrlParts
        case _ => Array.empty
    } 

    override def isSoft(): Boolean = true
}

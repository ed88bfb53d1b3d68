/*
 * Adapts Scala import handling to Play templates, where an import statement begins with an at-sign
 * token. Additions go through addImport and addImportBefore, which put the at-sign on the
 * statement unless the holder's text starts with "@{". The first import is then placed before the
 * template's function definition or parameter clauses, or at the start of a block. Each delete
 * path first removes an expression-start token just before the affected element, then lets the
 * Scala holder do the rest.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import com.intellij.lang.LanguageTokenSeparatorGenerators
import com.intellij.psi.{PsiElement, PsiWhiteSpace}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.util.Play2PsiElementFactory
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.ScImportsHolder
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.{ScImportExpr, ScImportOrExportStmt, ScImportSelector, ScImportStmt}
import org.jetbrains.plugins.scala.lang.scaladoc.psi.api.ScDocComment

trait Play2TemplateImportHolder extends ScImportsHolder {
  override protected def insertFirstImport(importSt: ScImportStmt, anchor: PsiElement) = {
    // An empty holder has nothing to anchor against, so the default insertion is used.
    if (getFirstChild == null) super.insertFirstImport(importSt, anchor)
    else {
      // The statement gets its at-sign and any separating whitespace before a place is chosen.
      addAtWithWsToImport(importSt)

      def insert(psiElement: PsiElement): PsiElement = psiElement match {
        case twb: Play2TemplateWrapperBase[_] =>
          twb.addBefore(importSt, twb.findFirstChildByType(Play2ASTTokens.PLAY_2_FUN_DEF).orNull)
        case funDef: Play2ScFunctionDefinition =>
          funDef.addBefore(importSt, funDef.findFirstChildByType(ScalaElementType.PARAM_CLAUSES).orNull)
        case b: Play2ScBlockExpr =>
          // With a null anchor, addAfter puts the import first in the block.
          b.addAfter(importSt, null)
        case _ => super.insertFirstImport(importSt, anchor)
      }

      // Leading whitespace and doc comments are skipped, so the import goes after them rather than
      // above a doc comment.
      var placeToInsert = getFirstChild
      while (placeToInsert != null && placeToInsert.is[PsiWhiteSpace, ScDocComment]) {
        placeToInsert = placeToInsert.getNextSibling
      }

      insert(placeToInsert)
    }
  }

  override def addImport(element: PsiElement): PsiElement = {
    // Text starting with "@{" marks a holder whose imports need no extra at-sign.
    if (!getText.startsWith("@{") && element.is[ScImportStmt]) {
      addAtToImport(element)
      super.addImport(element)
    } else super.addImport(element)
  }

  override def addImportBefore(importToAdd: ScImportStmt, anchor: PsiElement): PsiElement = {
    if (!getText.startsWith("@{")) {
      addAtToImport(importToAdd)
      // A non-import anchor gives no import neighbour, so placement goes through
      // insertFirstImport.
      if (anchor.is[ScImportStmt]) super.addImportBefore(importToAdd, anchor)
      else insertFirstImport(importToAdd, anchor)
    } else super.addImportBefore(importToAdd, anchor)
  }

  final protected def addAtToImport(element: PsiElement) = {
    // Adding after a null anchor makes the factory's at-sign the first child. The node now second,
    // which was the old first child, is then removed, so the at-sign replaces it.
    element.addAfter(Play2PsiElementFactory createAtPsi element, null)
    element.getNode.removeChild(element.getNode.getFirstChildNode.getTreeNext)
    element.getFirstChild
  }

  final protected def addAtWithWsToImport(element: PsiElement) = {
    addAtToImport(element)

    val firstNode = element.getFirstChild.getNode
    // Asks Scala's separator rules whether the at-sign and the next token need whitespace between
    // them; null means none is added.
    val ws = LanguageTokenSeparatorGenerators.INSTANCE.forLanguage(ScalaLanguage.INSTANCE)
      .generateWhitespaceBetweenTokens(firstNode, firstNode.getTreeNext)

    if (ws != null) element.addAfter(ws.getPsi, null)
  }

  override def deleteImportOrExportStmt(stmt: ScImportOrExportStmt): Unit = {
    deleteInjectionAt(stmt)
    super.deleteImportOrExportStmt(stmt)
  }

  /**
   * A selector whose parent is not a Scala PSI element is left in place.
   */
  override def plainDeleteSelector(sel: ScImportSelector): Unit = sel.getParent match {
    case ps: ScalaPsiElement =>
      deleteInjectionAt(ps)
      super.plainDeleteSelector(sel)
    case _ =>
  }

  override def plainDeleteImport(stmt: ScImportExpr): Unit = {
    stmt.getParent match {
      case ps: ScalaPsiElement =>
        deleteInjectionAt(ps)
        super.plainDeleteImport(stmt)
      case _ =>
    }
  }

  /**
   * Only the directly preceding sibling is checked, and it is deleted only when its type is
   * SCALA_PLAY_EXPRESSION_START.
   */
  private def deleteInjectionAt(psi: ScalaPsiElement) {
    Option(psi.getPrevSibling) foreach {
      case at if Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START == at.getNode.getElementType => at.delete()
      case _ =>
    }
  }
}

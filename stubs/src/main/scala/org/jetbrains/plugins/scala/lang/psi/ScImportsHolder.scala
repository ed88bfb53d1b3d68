// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi): holders of imports and declarations.
package org.jetbrains.plugins.scala.lang.psi

import com.intellij.psi.{PsiClass, PsiElement, PsiNamedElement}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.{ScImportExpr, ScImportOrExportStmt, ScImportSelector, ScImportStmt}

trait ScImportsHolder extends ScalaPsiElement {
  def getImportStatements: Seq[ScImportStmt] = getChildren.toSeq.collect { case i: ScImportStmt => i }

  protected def insertFirstImport(importSt: ScImportStmt, anchor: PsiElement): PsiElement = addBefore(importSt, anchor)

  def addImport(element: PsiElement): PsiElement = addBefore(element, null)

  def addImportBefore(importToAdd: ScImportStmt, anchor: PsiElement): PsiElement = addBefore(importToAdd, anchor)

  def addImportAfter(importToAdd: ScImportStmt, anchor: PsiElement): PsiElement = addAfter(importToAdd, anchor)

  /**
   * These three do nothing in this stub, whereas the plugin's holder inserts the needed import
   * statements.
   */
  def addImportForClass(clazz: PsiClass, ref: ScReference = null, aliasName: Option[String] = None): Unit = ()

  def addImportForPsiNamedElement(elem: PsiNamedElement, ref: ScReference, cClass: Option[PsiClass] = None): Unit = ()

  def addImportsForPathsImpl(paths: Seq[ScImportsHolder.ImportPath], refsContainer: PsiElement): Unit = ()

  def deleteImportOrExportStmt(stmt: ScImportOrExportStmt): Unit = stmt.delete()

  def plainDeleteSelector(sel: ScImportSelector): Unit = sel.delete()

  def plainDeleteImport(stmt: ScImportExpr): Unit = stmt.delete()
}

object ScImportsHolder {
  case class ImportPath(qualifiedName: String)
}

trait ScDeclarationSequenceHolder extends ScalaPsiElement {
  override def processDeclarations(processor: com.intellij.psi.scope.PsiScopeProcessor, state: com.intellij.psi.ResolveState,
                                   lastParent: PsiElement, place: PsiElement): Boolean =
    getChildren.forall {
      case named: PsiNamedElement => processor.execute(named, state)
      case _ => true
    }
}

object ScalaPsiUtil {
  def processImportLastParent(processor: com.intellij.psi.scope.PsiScopeProcessor, state: com.intellij.psi.ResolveState, place: PsiElement,
                              lastParent: PsiElement, typeResult: => org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult): Boolean = true
}

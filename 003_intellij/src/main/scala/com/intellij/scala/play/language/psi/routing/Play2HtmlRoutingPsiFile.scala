/*
 * Models a Play routes file as a PSI file that also acts as a Scala declarations holder, so Scala
 * resolution can run inside it. Every package, class and import member returns an empty or neutral
 * value, and every import edit does nothing. Its own logic reads the AST of routing lines to
 * collect URL path segments and controller references. Clearing its caches also advances a
 * project-wide routes classes cache timestamp.
 */
package com.intellij.scala.play.language.psi.routing

import java.util

import _root_.com.intellij.extapi.psi.PsiFileBase
import _root_.com.intellij.openapi.util.TextRange
import _root_.com.intellij.psi._
import _root_.com.intellij.psi.stubs.PsiFileStub
import _root_.com.intellij.psi.tree.{IStubFileElementType, TokenSet}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.light.routes.Play2RoutesClassesCache
import com.intellij.scala.play.language.routing.{Play2HtmlRoutingFileType, Play2HtmlRoutingLanguage}
import org.jetbrains.annotations._
import org.jetbrains.plugins.scala.lang.psi._
import org.jetbrains.plugins.scala.lang.psi.api.{FileDeclarationsHolder, ScalaPsiElement}
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt

final class Play2HtmlRoutingPsiFile(viewProvider: FileViewProvider)
  extends PsiFileBase(viewProvider, Play2HtmlRoutingLanguage.INSTANCE)
  with FileDeclarationsHolder {

  /**
   * Fetched lazily on the first clearCaches call and kept for the life of the file.
   */
  private var myModificationTracker: Play2RoutesClassesCache = _

  override def getFileType(): Play2HtmlRoutingFileType = Play2HtmlRoutingFileType.INSTANCE

  /**
   * Walks routing lines, then their path nodes, then each path's PSI children, dropping children
   * whose text is empty or exactly "/", so only the real segments between slashes remain.
   */
  def getAllVisibleUrlParts: Array[AnyRef] = {

    this.getNode.getChildren(TokenSet.create(Play2ASTTokens.PLAY_2_ROUTING_LINE)).flatMap { line =>

      line.getChildren(TokenSet.create(Play2ASTTokens.PLAY_2_ROUTING_PATH)).flatMap { path =>

        path.getPsi.getChildren.filter { psiChild => !psiChild.textMatches("") && !psiChild.textMatches("/") }
      }
    }
  }

  override protected def shouldNotProcessDefaultImport(fqn: String): Boolean = false

  /**
   * The file claims no packaging and no package name, so resolution treats its contents as if they
   * were in the default package.
   */
  def getPackagings: Array[ScPackaging] = Array.empty

  def getPackageName: String = ""

  def packageName: String = ""

  def getPackagingRange: TextRange = new TextRange(0, 0)

  def isCompiled: Boolean = false

  def sourceName = "dummy.scala"

  /**
   * Single-child lookup always yields null, while the plural lookup below still searches real
   * children by class.
   */
  override protected def findChildByClassScala[T >: Null <: ScalaPsiElement](clazz: Class[T]): T = null

  override protected def findChildrenByClassScala[T >: Null <: ScalaPsiElement](clazz: Class[T]): Array[T] = findChildrenByClass(clazz)

  /**
   * Returns the shared empty array from the companion, so no classes are ever reported.
   */
  def getClasses: Array[PsiClass] = Play2HtmlRoutingPsiFile.classesStub

  def setPackageName(packageName: String): Unit = {}

  def getClassNames: util.HashSet[String] = Play2HtmlRoutingPsiFile.classNamesStub

  /**
   * Import edits are no-ops: the routes syntax has no place for imports.
   */
  override def addImportForClass(clazz: PsiClass, ref: ScReference, aliasName: Option[String]): Unit = {}

  override def addImportForPsiNamedElement(elem: PsiNamedElement, ref: ScReference, cClass: Option[PsiClass]): Unit = {}

  override def addImportsForPathsImpl(paths: Seq[ScImportsHolder.ImportPath], @Nullable refsContainer: PsiElement): Unit = {}

  /**
   * Returns the argument unchanged, so callers receive an element while the file itself is not
   * modified.
   */
  override def addImport(element: PsiElement): PsiElement = element

  override def addImportBefore(importToAdd: ScImportStmt, anchor: PsiElement): PsiElement = importToAdd

  override def addImportAfter(importToAdd: ScImportStmt, anchor: PsiElement): PsiElement = importToAdd

  /**
   * Each call bumps the shared cache timestamp before the default cache clearing runs.
   */
  override def clearCaches() = {
    if (myModificationTracker == null) {
      myModificationTracker = Play2RoutesClassesCache.getInstance(getProject)
    }
    myModificationTracker.increaseTimestamp()

    super.clearCaches()
  }

  /**
   * Returning null supplies no stub element type for this file.
   */
  override def getElementTypeForStubBuilder(): IStubFileElementType[_ <: PsiFileStub[_ <: PsiFile]] = null

  //we assume that it will used for not-broken plain routes files only
  def getAllMethodControllerRefs: Seq[ScReferenceExpression] = {
    // Uses only the last child of each routing line; for example a line ending in
    // controllers.Application.show(page) gives the invoked reference controllers.Application.show,
    // while a bare reference line gives that reference itself.
    findChildrenByType(Play2ASTTokens.PLAY_2_ROUTING_LINE).
      map(line => line.getLastChild).
      flatMap {
        case call: Play2RoutingMethodCall => call.getEffectiveInvokedExpr match {
          case ref: ScReferenceExpression => Some(ref)
          case _ => None
        }
        case ref: ScReferenceExpression => Some(ref)
        case _ => None
      }
  }
}

object Play2HtmlRoutingPsiFile extends Serializable {
  /**
   * The same set instance is handed to every file's getClassNames caller.
   */
  val classNamesStub = new util.HashSet[String]()
  val classesStub = Array.empty[PsiClass]
}

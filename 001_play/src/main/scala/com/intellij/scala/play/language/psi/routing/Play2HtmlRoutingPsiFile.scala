/*
 * Gives a routes file a PSI root that meets the Scala file-declarations contract with fixed
 * answers: no packagings, an empty package name, no classes, and import requests that do nothing.
 * Its one real query collects the visible path segments of routing lines. Each cache clear also
 * raises a timestamp on the project's routes classes cache.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.extapi.psi.PsiFileBase
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.util.TextRange
import com.intellij.psi._
import java.util
import com.intellij.psi.tree.TokenSet
import org.jetbrains.plugins.scala.lang.psi.api.FileDeclarationsHolder
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.packaging.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.ScalaPsiElement
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.routing.{Play2HtmlRoutingFileType, Play2HtmlRoutingLanguage}
import com.intellij.scala.play.language.psi.light.routes.Play2RoutesClassesCache

class Play2HtmlRoutingPsiFile(viewProvider: FileViewProvider) extends
PsiFileBase(viewProvider, Play2HtmlRoutingLanguage.instance) with FileDeclarationsHolder {
  def getFileType(): FileType = Play2HtmlRoutingFileType.instance

  /**
   * Walks routing-line nodes, then their path nodes, and returns the PSI children of each path.
   * Children with empty text or a lone slash are dropped, so children with texts "/", "users",
   * "/", "id" give only "users" and "id".
   */
  def getAllVisibleUrlParts: Array[AnyRef] = getNode.getChildren(TokenSet.create(Play2ASTTokens.PLAY_2_ROUTING_LINE)).flatMap(
    _.getChildren(TokenSet.create(Play2ASTTokens.PLAY_2_ROUTING_PATH))).flatMap(
    path => path.getPsi.getChildren.filter(c => c.getText != "" && c.getText != "/"))

  def getPackagings: Array[ScPackaging] = Array.empty

  def getPackageName: String = ""

  def packageName: String = ""

  def getPackagingRange: TextRange = new TextRange(0, 0)

  def isCompiled: Boolean = false

  def sourceName: String = "dummy.scala"

  def isScriptFile(withCashing: Boolean): Boolean = false

  /**
   * This always returns null, so a lookup of a single child by Scala class finds nothing. The
   * plural form below uses the platform's child search.
   */
  protected def findChildByClassScala[T >: Null <: ScalaPsiElement](clazz: Class[T]): T = null

  protected def findChildrenByClassScala[T >: Null <: ScalaPsiElement](clazz: Class[T]): Array[T] = findChildrenByClass(clazz)

  /**
   * Every instance returns the same empty array and set from the companion object, so mutating the
   * set would affect every routes file.
   */
  def getClasses: Array[PsiClass] = Play2HtmlRoutingPsiFile.classesStub

  def setPackageName(packageName: String) {}

  def getClassNames: util.HashSet[String] = Play2HtmlRoutingPsiFile.classNamesStub

  protected def isScalaPredefinedClass: Boolean = false

  /**
   * Import requests are ignored. The add methods that return an element hand back their argument
   * unchanged.
   */
  override def addImportForClass(clazz: PsiClass, ref: PsiElement) {}

  override def addImportForPsiNamedElement(elem: PsiNamedElement, ref: PsiElement, cClass: Option[PsiClass]) {}

  override def addImportForPath(path: String, ref: PsiElement, explicitly: Boolean) {}

  override def addImport(element: PsiElement): PsiElement = element

  override def addImportBefore(element: PsiElement, anchor: PsiElement): PsiElement = element

  override def addImportAfter(element: PsiElement, anchor: PsiElement): PsiElement = element

  /**
   * This is fetched lazily on the first clearCaches call, because the lookup needs the project.
   */
  private var myModificationTracker: Play2RoutesClassesCache = null

  override def clearCaches() {
    if (myModificationTracker == null) {
      myModificationTracker = Play2RoutesClassesCache.getInstance(getProject)
    }

    // The timestamp is raised before the superclass clears its own caches.
    myModificationTracker.increaseTimestamp()
    super.clearCaches()
  }
}

object Play2HtmlRoutingPsiFile {
  val classNamesStub: util.HashSet[String] = new util.HashSet[String]()
  val classesStub: Array[PsiClass] = Array.empty
}

/*
 * Maps "views.html.X" package lookups onto mirror packages built over the existing "views.X"
 * package, so Play 2 templates can be resolved under the views.html name. The finder answers only
 * package lookups and caches mirrors by the part of the name after "views.html." It can also reuse
 * a sub-package reached by walking down from a cached mirror of the first segment. Each mirror
 * passes most queries to its original package. Its classes are the synthetic objects of the
 * template files in the original's directories.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.project.Project
import com.intellij.psi.impl.file.PsiPackageImplementationHelper
import com.intellij.psi.impl.source.resolve.ClassResolverProcessor
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.{JavaPsiFacade, PsiClass, PsiElement, PsiElementFinder, PsiPackage, PsiQualifiedNamedElement, ResolveState}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import com.intellij.util.containers.ConcurrentWeakHashMap
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.impl.ScPackageImpl
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.synthetic.ScSyntheticPackage

import scala.collection.mutable

class Play2TemplatePackageFinder(project: Project) extends PsiElementFinder {
  /**
   * Keyed by the name after "views.html.", so "views.html.a.b" is stored under "a.b".
   */
  val myPackages = new ConcurrentWeakHashMap[String, PsiPackage]()

  /**
   * Returns no classes; template classes are reached only through the mirror packages' getClasses.
   */
  def findClass(qualifiedName: String, scope: GlobalSearchScope): PsiClass = null

  def findClasses(qualifiedName: String, scope: GlobalSearchScope): Array[PsiClass] = Array.empty

  override def findPackage(qualifiedName: String): PsiPackage = {
    if (!qualifiedName.startsWith("views.html.")) return null
    // Example: "views.html.a.b" splits to views, html, a, b; dropping two gives fqn a, b, and the
    // original is looked up as "views.a.b".
    val fqn = qualifiedName.split('.').tail.tail
    val fqnString = fqn.mkString(".")
    val original = JavaPsiFacade.getInstance(project).findPackage("views." + fqn.mkString("."))

    def createNewPackage = {
      val newMirror = new Play2TemplatePackage(List("views", "html") ++ fqn, original)
      myPackages.put(fqnString, newMirror)
      newMirror
    }

    // No mirror is made when the source package is absent or none of its directories is writable.
    if (original == null || !original.getDirectories.exists(_.isWritable)) {
      null
    } else {
      val mirror = myPackages.get(fqnString)
      // A cached mirror is reused only while it is still valid; otherwise it is rebuilt and
      // overwritten below.
      if (mirror != null && mirror.isValid) return mirror
      // For nested names, walk the cached first-segment mirror's sub-packages by name; any missing
      // step falls back to a fresh mirror, and a complete walk is cached under the full name.
      if (fqn.length > 1) {
        val headPackage = myPackages.get(fqn(0))
        if (headPackage == null) createNewPackage
        else {
          var currentPackage = headPackage
          for (shortName <- fqn.tail) {
            val p = currentPackage.getSubPackages.find(p => p.getName == shortName)
            if (p.isEmpty) {
              return createNewPackage
            } else {
              currentPackage = p.get
            }
          }
          myPackages.put(fqnString, currentPackage)
          currentPackage
        }
      } else createNewPackage
    }
  }
}

object Play2TemplatePackageFinder {
  class Play2TemplatePackage(val fqn: List[String], val original: PsiPackage) extends ScSyntheticPackage(fqn.last)(original.getManager) {
    /**
     * Child mirrors keyed by the original sub-package, so repeated getSubPackages calls hand back
     * the same mirror for the same original.
     */
    private val subpackages = mutable.WeakHashMap[PsiPackage, Play2TemplatePackage]()

    private def createSubpackage(originalSub: PsiPackage): Play2TemplatePackage = {
      val t = new Play2TemplatePackage(fqn :+ originalSub.getName, originalSub)
      subpackages.put(originalSub, t)
      t
    }

    def containsClassNamed(name: String): Boolean = original.containsClassNamed(name)

    def getParentPackage(): PsiPackage = {
      // Parent is found by dropping the last segment, e.g. views.html.a.b gives views.html.a,
      // which goes back through the registered package finders.
      ScPackageImpl.findPackage(original.getProject, fqn.init.mkString("."))
    }

    def getSubPackages(scope: GlobalSearchScope): Array[PsiPackage] = {
      original.getSubPackages(scope).map { s =>
        subpackages.get(s).getOrElse(createSubpackage(s))
      }
    }

    def getSubPackages(): Array[PsiPackage] = {
      original.getSubPackages.map { s =>
        subpackages.get(s).getOrElse(createSubpackage(s))
      }
    }

    def getQualifiedName(): String = fqn.mkString(".")

    def getClasses(scope: GlobalSearchScope): Array[PsiClass] = {
      val res = mutable.ArrayBuilder.make[PsiClass]()
      for (dir <- original.getDirectories(scope);
           file <- dir.getFiles) {
        file match {
          case f: Play2TemplatePsiFile =>
            // With a stub, the synthetic object is read from it; without one, the first child of
            // the file's Scala PSI is taken only if it is an object wrapper.
            f.getStub match {
              case null =>
                f.getViewProvider.getPsi(ScalaFileType.SCALA_LANGUAGE).getFirstChild match {
                  case o: Play2ObjectWrapper => res += o
                  case _ => // Do nothing
                }
              case stub =>
                stub.getChildrenByType(Play2ASTTokens.PLAY_2_SYNTHETIC_OBJECT, Array.empty[PsiClass]).headOption.foreach(res += _)
            }
          case _ => // Do nothing
        }
      }
      res.result()
    }

    override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Boolean = {
      processor match {
        case p: ClassResolverProcessor =>
          // Each template object is offered as its companion class, real or fake, and the loop
          // stops as soon as the processor returns false.
          for (clazz <- getClasses()) {
            val actualClass = clazz match {
              case obj: ScObject => obj.fakeCompanionClassOrCompanionClass
              case _ => clazz
            }
            if (!p.execute(actualClass, state)) return false
          }
          true
        case _ => super.processDeclarations(processor, state, lastParent, place)
      }
    }

    /**
     * Uses the project-wide scope as adjusted for this package by the platform helper.
     */
    def getClasses(): Array[PsiClass] = getClasses(PsiPackageImplementationHelper.getInstance.adjustAllScope(this, GlobalSearchScope.allScope(getProject)))

    def getContainer(): PsiQualifiedNamedElement = original.getContainer

    def findClassByShortName(name: String, scope: GlobalSearchScope): Array[PsiClass] = {
      original.findClassByShortName(name, scope)
    }
  }
}

/*
 * Exposes Play template view packages under a synthetic views.html namespace. For a name such as
 * views.html.admin, the finder looks up the real package views.admin. If one of that package's
 * directories is writable, it wraps the package in a Play2TemplatePackage whose qualified name
 * keeps the html segment. The wrapper delegates lookups to the real package, builds child wrappers
 * for writable subpackages, and lists the classes generated from template files in its
 * directories. Class lookups through the finder itself always come back empty, so classes are
 * reached only through the package.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.project.Project
import com.intellij.psi._
import com.intellij.psi.impl.file.PsiPackageImplementationHelper
import com.intellij.psi.impl.source.resolve.ClassResolverProcessor
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.stubs.StubElement
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.caches.cachedInUserData
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScObject, ScTemplateDefinition}
import org.jetbrains.plugins.scala.lang.psi.impl.{ScPackageImpl, ScalaPsiManager}
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.synthetic.ScSyntheticPackage

import scala.collection.mutable
import scala.collection.mutable.ArrayBuilder

class Play2TemplatePackageFinder(project: Project) extends PsiElementFinder {
  override def findClass(qualifiedName: String, scope: GlobalSearchScope): PsiClass = null

  override def findClasses(qualifiedName: String, scope: GlobalSearchScope): Array[PsiClass] = Array.empty[PsiClass]

  override def findPackage(qualifiedName: String): PsiPackage = Play2TemplatePackageFinder.play2TemplatePackage(project, qualifiedName).orNull
}

object Play2TemplatePackageFinder {
  def play2TemplatePackage(project: Project, qualifiedName: String): Option[Play2TemplatePackage] = {
    // The trailing dot in the prefix means views.html itself is never answered here, only packages
    // below it.
    if (!qualifiedName.startsWith("views.html.")) return None

    // Drops the first two segments, so views.html.admin.users gives List(admin, users) and the
    // real package searched is views.admin.users.
    val withoutPrefix = qualifiedName.split('.').toList.tail.tail
    val qualNameNoPrefix = withoutPrefix.mkString(".")
    val modificationTracker = ScalaPsiManager.instance(project).TopLevelModificationTracker

    // Cached per project on the stripped name and dropped whenever the top-level modification
    // tracker changes, so a None result is also reused until then.
    cachedInUserData("Play2TemplatePackageFinder.play2TemplatePackage", project, modificationTracker, Tuple1(qualNameNoPrefix)) {
      val original = JavaPsiFacade.getInstance(project).findPackage("views." + qualNameNoPrefix)
      if (original != null && original.getDirectories.exists(_.isWritable)) 
        Some(new Play2TemplatePackage(List("views", "html") ::: withoutPrefix, original)) else None
    }
  }

  class Play2TemplatePackage private[Play2TemplatePackageFinder](val fqn: List[String], val original: PsiPackage)
          extends ScSyntheticPackage(fqn.last, original.getManager) {
    /**
     * Memoizes one wrapper per real subpackage so repeated calls return the same instance, and
     * weak keys let entries go once the real package is collected. Access is synchronized because
     * the map is mutable.
     */
    private val subpackages = mutable.WeakHashMap[PsiPackage, Play2TemplatePackage]()

    override def getFiles(globalSearchScope: GlobalSearchScope) = Array.empty[PsiFile]

    override def containsClassNamed(name: String): Boolean = original.containsClassNamed(name)

    /**
     * The parent is found by name from fqn without its last segment, so views.html.admin asks for
     * views.html.
     */
    override def getParentPackage(): PsiPackage = ScPackageImpl.findPackage(original.getProject, fqn.init.mkString(".")).orNull

    /**
     * Only subpackages with a writable directory are kept, matching the test in
     * play2TemplatePackage. Each child's fqn extends this one's, so the html segment is kept.
     */
    override def getSubPackages(scope: GlobalSearchScope): Array[PsiPackage] = original.getSubPackages(scope).withFilter {
      s => s.getDirectories.exists(_.isWritable)
    }.map {
      s => subpackages.synchronized {
        subpackages.getOrElseUpdate(s, new Play2TemplatePackage(this.fqn :+ s.getName, s))
      }
    }

    override def getSubPackages(): Array[PsiPackage] = getSubPackages(allScope())

    override def getQualifiedName(): String = fqn.mkString(".")

    override def getClasses(scope: GlobalSearchScope): Array[PsiClass] = {
      val res = ArrayBuilder.make[PsiClass]

      original.getDirectories(scope).foreach {
        dir => dir.getFiles.foreach {
          case p2tpsFile: Play2TemplatePsiFile =>
            // With a stub, classes come from the stub tree; otherwise the first child of the
            // file's Scala PSI is used if it is a template definition.
            p2tpsFile.getStub match {
              case stub: StubElement[_] =>
                // prefer the synthetic object, fall back to the synthetic class
                stub.getChildrenByType(Play2ASTTokens.PLAY_2_SYNTHETIC_OBJECT, Array.empty[PsiClass])
                        .headOption.orElse(stub.getChildrenByType(Play2ASTTokens.PLAY_2_SYNTHETIC_CLASS,
                  Array.empty[PsiClass]).headOption).foreach {
                  c => res += c
                }

              case _ => p2tpsFile.getViewProvider.getPsi(ScalaLanguage.INSTANCE).getFirstChild match {
                case c: ScTemplateDefinition => res += c
                case _ =>
              }
            }

          case _ =>
        }
      }

      res.result()
    }

    override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState, 
                                     lastParent: PsiElement, place: PsiElement): Boolean = {
      processor match {
        case classResolverProcessor: ClassResolverProcessor =>
          for (clazz <- getClasses()) {
            val aClass = clazz match {
              // Objects are replaced by their companion class or a fake one, so the resolver is
              // handed a class.
              case obj: ScObject => obj.fakeCompanionClassOrCompanionClass
              case p => p
            }

            // Stops and returns false at the first class for which execute returns false; true is
            // returned only after every class has been passed.
            if (!classResolverProcessor.execute(aClass, state)) return false
          }
          true
        case _ => super.processDeclarations(processor, state, lastParent, place)
      }
    }

    override def getClasses(): Array[PsiClass] = getClasses(allScope())

    def getContainer: PsiQualifiedNamedElement = null

    override def findClassByShortName(name: String, scope: GlobalSearchScope): Array[PsiClass] = {
      original.findClassByShortName(name, scope)
    }

    /**
     * Project-wide scope, adjusted for this package by the platform helper and used by the
     * no-argument overloads.
     */
    private def allScope() = PsiPackageImplementationHelper.getInstance.adjustAllScope(this, GlobalSearchScope.allScope(getProject))
  }
}

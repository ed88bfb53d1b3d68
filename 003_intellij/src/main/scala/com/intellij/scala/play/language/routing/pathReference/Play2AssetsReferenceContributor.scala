/*
 * Gives string literals in Play files soft, URL-encoded file references into the assets folder
 * that the routes file names. A provider registered for every ScLiteral first finds the assets
 * base path. It reuses the routing line held in the shared routesRef while that line is alive and
 * valid. Otherwise it scans each module's routes file for a line calling controllers.Assets.at
 * with a path argument, caching that line, and falls back to /public/ when none is found. The
 * literal is then split into a FileReferenceSet whose root, for Play files, is the directory
 * beside the app root named by that base path.
 */
package com.intellij.scala.play.language.routing.pathReference

import java.lang.ref.WeakReference
import java.util.Collections

import com.intellij.openapi.module.{ModuleManager, ModuleUtilCore}
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.patterns.PlatformPatterns._
import com.intellij.psi.impl.source.resolve.reference.impl.providers.{FileReferenceHelperRegistrar, FileReferenceSet}
import com.intellij.psi.{PsiElement, _}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.{Play2ScalaFile, Play2ScalaPsiStub}
import com.intellij.scala.play.language.psi.light.routes.Play2RoutesClassesCache
import com.intellij.scala.play.util.Play2Util
import com.intellij.util.{Function, ProcessingContext}
import java.util.concurrent.atomic.AtomicReference

import Play2AssetsReferenceContributor._
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScAssignment, ScMethodCall}

import scala.jdk.CollectionConverters._

class Play2AssetsReferenceContributor extends PsiReferenceContributor {
  override def registerReferenceProviders(registrar: PsiReferenceRegistrar): Unit = {
    registrar.registerReferenceProvider(psiElement(classOf[ScLiteral]), new PsiReferenceProvider {
      override def getReferencesByElement(element: PsiElement, context: ProcessingContext): Array[PsiReference] = {
        // Reads the "path" argument of the assets call on a routes line, always ending with "/"
        def getFromLine(line: PsiElement): Option[String] = {
          line.getLastChild match {
            // Only the line's last child counts, its invoked expression must match the text
            // exactly, and only the first argument is read, so
            // controllers.Assets.at(path="/public", file) yields "/public/".
            case mc: ScMethodCall if mc.getEffectiveInvokedExpr.textMatches(routesCallTest) =>
              mc.argumentExpressions.headOption.flatMap {
                case as: ScAssignment if as.leftExpression != null && as.leftExpression.textMatches("path") =>
                  as.rightExpression.flatMap {
                    case expression: ScLiteral =>
                      val txt =expression.getValue.toString
                      Some(if (txt.endsWith("/")) txt else txt + "/")
                    case _ => None
                  }
                case _ => None
              }
            case _ => None
          }
        }

        // Modules are visited in order, and in each the first routes file named exactly "routes"
        // is searched. The first routing line that yields a path is cached and returned at once
        // through a return out of the nested closures.
        def setNewLine(project: Project, classes: Play2RoutesClassesCache): String = {
          ModuleManager.getInstance(project).getModules.foreach(m => {
            classes.getRoutesFiles(m).find(file => file != null && file.getName == "routes").foreach({ file =>
              file.getChildren.foreach({
                case stub: Play2ScalaPsiStub =>
                  val elementType = stub.getNode.getElementType
                  if (elementType == Play2ASTTokens.PLAY_2_ROUTING_LINE) {
                    val newPath = getFromLine(stub)
                    if (newPath.isDefined) {
                      routesRef.set(new WeakReference[PsiElement](stub))
                      return newPath.get
                    }
                  }
                case _ =>
              })
            })
          })
          // Nothing is cached here, so every later literal repeats the scan.
          defaultPath
        }

        element match {
          case literal: ScLiteral =>
            val project = element.getProject
            // Only literals inside Play files of projects with Play support get references.
            if (literal.getContainingFile.isInstanceOf[Play2ScalaFile] && Play2Util.isInstalled(project)) {
              val reference = routesRef.get()
              val classes = Play2RoutesClassesCache.getInstance(project)
              // The cached line is reused only while the weak reference, its target and that
              // target's validity all hold; otherwise the routes files are scanned again.
              val pathBase = if (reference == null || reference.get == null || !reference.get().isValid) {
                Option(setNewLine(project, classes))
              } else getFromLine(reference.get())

              // Empty only when the cached line no longer carries a path argument.
              if (pathBase.isEmpty)
                return Array.empty
              val stringValue = literal.getValue

              if (stringValue == null)
                return Array.empty

              // Offset 1 skips the opening quote, and the leading slash is dropped and skipped too:
              // "/images/a.png" becomes "images/a.png" at offset 2. Matching is case-sensitive
              // except on Windows.
              val set = new FileReferenceSet(stringValue.toString.stripPrefix("/"), element,
                if (stringValue.toString.startsWith("/")) 2 else 1, null, !SystemInfo.isWindows, false, null) {
                // Percent escapes in the literal are decoded before segments are matched.
                override def isUrlEncoded: Boolean = true

                // Soft references are not reported as errors when a segment does not resolve.
                override def isSoft: Boolean = true
              }
              // In Play files, paths resolve from the path base directory next to the first helper
              // root named "app": the folder that the routes assets path names (…/public by default).
              set.addCustomization(FileReferenceSet.DEFAULT_PATH_EVALUATOR_OPTION, new Function[PsiFile, java.util.Collection[PsiFileSystemItem]] {
                override def fun(param: PsiFile): java.util.Collection[PsiFileSystemItem] = {
                  //todo: cache?
                  param match {
                    case playFile: Play2ScalaFile =>
                      val vFile = playFile.getVirtualFile
                      if (vFile == null)
                        return Collections.emptyList()

                      val module = ModuleUtilCore.findModuleForFile(vFile, param.getProject)
                      if (module == null)
                        return Collections.emptyList()

                      // Roots come from every registered helper. The first root named "app" gives
                      // its parent, whose child directory is matched against the trimmed base
                      // path, so "/public/" looks for "public".
                      FileReferenceHelperRegistrar.getHelpers.flatMap {
                        helper => helper.getRoots(module, vFile).asScala
                      }.find(root => root.getName == "app")
                        .flatMap( found => Option(found.getParent))
                        .flatMap ( parent => {
                          parent.getChildren.find {
                            case dir: PsiDirectory =>
                              dir.getName == pathBase.get.stripPrefix("/").stripSuffix("/")
                            case _ => false
                          }
                        })
                        .map { //back to java
                          case file: PsiFileSystemItem => Collections.singletonList(file)
                          case _ => Collections.emptyList[PsiFileSystemItem]()
                        }
                        .getOrElse(Collections.emptyList())
                    // Non-Play files resolve from the platform's absolute top-level roots.
                    case _ => FileReferenceSet.ABSOLUTE_TOP_LEVEL.fun(param)
                  }
                }
              })
              // One reference per path segment, reversed so the last segment comes first. Scala
              // arrays are invariant, so the map widens FileReference elements into an
              // Array[PsiReference].
              set.getAllReferences.reverse.map[PsiReference](r => r)
            } else Array.empty
          case _ => Array.empty
        }
      }
    })
  }
}

object Play2AssetsReferenceContributor {
  /**
   * Compared by exact text, so a call written with another qualifier does not match.
   */
  val routesCallTest = "controllers.Assets.at"
  val defaultPath = "/public/"

  /**
   * A single process-wide slot that starts null, so the first lookup always scans. It is held
   * weakly, so it does not keep the line's PSI alive.
   */
  val routesRef: AtomicReference[WeakReference[PsiElement]] = new AtomicReference[WeakReference[PsiElement]](null)
}

/*
 * Adds soft file references to string literals in Play Scala template files, so that asset paths
 * resolve to files under the assets folder named in the routes file. The base folder comes from a
 * routes line held weakly in the shared routesRef when it is still valid, or else from a scan of
 * each module's routes file, falling back to "/public/". The literal's text is appended to that
 * base, and the resulting reference ranges are mapped back onto the literal.
 */
package com.intellij.scala.play.language.routing.pathReference

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.{SystemInfo, TextRange}
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi._
import com.intellij.psi.impl.source.resolve.reference.impl.providers.{FileReference, FileReferenceSet}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.light.routes.Play2RoutesClassesCache
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.scala.play.language.psi.{Play2ScalaFile, Play2ScalaPsiStub}
import com.intellij.scala.play.util.Play2Util
import com.intellij.util.ProcessingContext
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScAssignStmt, ScMethodCall}

class Play2AssetsReferenceContributor extends PsiReferenceContributor {
  override def registerReferenceProviders(registrar: PsiReferenceRegistrar): Unit = {
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(classOf[ScLiteral]), new PsiReferenceProvider {
      override def getReferencesByElement(element: PsiElement, context: ProcessingContext): Array[PsiReference] = {
        if (!element.isInstanceOf[ScLiteral]) return Array.empty
        
        val literal = element.asInstanceOf[ScLiteral]
        val project = element.getProject
        
        if (!literal.getContainingFile.isInstanceOf[Play2ScalaFile] || !Play2Util.isInstalled(project)) 
          return Array.empty
        
        val reference = Play2AssetsReferenceContributor.routesRef.get()
        val classes = Play2RoutesClassesCache.getInstance(project)
        
        // The weak reference is read three times here, so it could be cleared between the reads.
        val pathBase = if (reference != null && reference.get() != null && reference.get().isValid) {
          getFromLine(reference.get())
        } else
          Option(setNewLine(project, classes))

        if (pathBase.isDefined) {
          // The path is built from the routes base plus the literal. For example, base "/public/"
          // becomes "../public/" (length 10), and the literal "/images/a.png" gives
          // "../public/images/a.png". Reference ranges are then shifted back by 10, less the
          // dropped leading "/" of the literal: by 9 here.
          val base = ".." + pathBase.get
          val baseLength = base.length
          
          val stringValue = literal.getValue
          if (stringValue == null) return Array.empty
          val shift = if (stringValue.toString.startsWith("/")) baseLength - 1 else baseLength
          
          // Start offset 1 skips the literal's opening quote, and matching is case-sensitive
          // except on Windows.
          val set = new FileReferenceSet(base + stringValue.toString.stripPrefix("/"), element, 1, null, !SystemInfo.isWindows, false, null) {
            override def isUrlEncoded: Boolean = true
            override def isSoft: Boolean = true 

            // ranges are shifted back by the prepended base so they point into the literal
            override def createFileReference(
              range: TextRange, index: Int, text: String
            ): FileReference = super.createFileReference(
              if (range.getStartOffset < baseLength) new TextRange(0, 0) 
              else new TextRange(range.getStartOffset - shift, range.getEndOffset - shift) , index, text
            )
          }
          
          // Paths in the set are evaluated from the top-level roots rather than relative to the
          // containing file.
          set addCustomization(FileReferenceSet.DEFAULT_PATH_EVALUATOR_OPTION, FileReferenceSet.ABSOLUTE_TOP_LEVEL)
            
          return set.getAllReferences.map(r => {
            r
          })  
        }

        Array.empty
      }
      
      // Reads the base folder from a routes line whose last child is a call to
      // controllers.Assets.at with a first argument of the form path = "literal". A trailing slash
      // is added when missing, so path="/public" gives "/public/". Any other line shape gives
      // None.
      private def getFromLine(line: PsiElement): Option[String] = {
        line.getLastChild match {
          case call: ScMethodCall if call.getEffectiveInvokedExpr.getText == Play2AssetsReferenceContributor.routesCallTest =>
            call.argumentExpressions.headOption flatMap {
              case assign: ScAssignStmt if assign.getLExpression != null && assign.getLExpression.getText == "path" =>
                assign.getRExpression flatMap {
                  case lit: ScLiteral =>
                    val txt = lit.getValue.toString
                    Some(if (txt.endsWith("/")) txt else txt + "/")
                  case _ => None
                }
              case _ => None
            }
          case _ => None
        }
      } 
      
      // Goes through the modules in order and checks each module's file named "routes". The first
      // routing line that yields a path is returned at once through the non-local return. If no
      // line matches, defaultPath is returned.
      private def setNewLine(project: Project, classes: Play2RoutesClassesCache): String = {
        ModuleManager.getInstance(project).getModules foreach {
          module =>
            classes.getRoutesFiles(module).find {
              case r: Play2HtmlRoutingPsiFile => r.getName == "routes"
              case _ => false
            } map {
              case r: Play2HtmlRoutingPsiFile => 
                r.getChildren foreach {
                  case ch: Play2ScalaPsiStub if ch.getNode.getElementType == Play2ASTTokens.PLAY_2_ROUTING_LINE =>
                    getFromLine(ch) foreach {
                      newPath =>
                        return newPath
                    }
                  case _ => Play2AssetsReferenceContributor.defaultPath
                }
            }
        }
        
        Play2AssetsReferenceContributor.defaultPath
      }
    })
  }
}

/**
 * Shared by every provider instance: the call text that marks an assets route, the fallback base
 * folder, and a cached routes line. The line is held weakly, so caching it does not keep the PSI
 * element alive.
 */
object Play2AssetsReferenceContributor {
  val routesCallTest = "controllers.Assets.at"
  val defaultPath = "/public/"
  val routesRef: AtomicReference[WeakReference[PsiElement]] = new AtomicReference[WeakReference[PsiElement]](null)
}

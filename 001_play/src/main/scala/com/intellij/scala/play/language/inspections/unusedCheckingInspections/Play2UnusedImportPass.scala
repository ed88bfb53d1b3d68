/*
 * Highlighting pass that marks unused imports in Play 2 template files. Collection does nothing,
 * and all work happens when results are applied: for an inspectable template, the Scala view of
 * the file is taken from its view provider and ImportTracker is asked for unused imports. These
 * are turned into annotations by the base trait's collectAnnotations, then into HighlightInfo
 * objects, and sent to highlightAll. Other Play files get an empty list passed to highlightAll
 * instead.
 */
package com.intellij.scala.play.language.inspections.unusedCheckingInspections

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.openapi.editor.Editor
import com.intellij.codeInsight.daemon.impl.analysis.HighlightingLevelManager
import com.intellij.codeInsight.daemon.impl.{AnnotationHolderImpl, HighlightInfo}
import org.jetbrains.plugins.scala.codeInspection.unusedInspections.{ScalaOptimizeImportsFix, ScalaUnusedImportPassBase}
import com.intellij.lang.annotation.AnnotationSession
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import com.intellij.codeInsight.intention.IntentionAction
import org.jetbrains.plugins.scala.annotator.importsTracker.ImportTracker
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.psi.PsiFile
import com.intellij.scala.play.language.psi.{Play2ScalaFile, Play2TemplatePsiFile}

class Play2UnusedImportPass(file: PsiFile, editor: Editor)
  extends TextEditorHighlightingPass(file.getProject, editor.getDocument) with ScalaUnusedImportPassBase {
  val myEditor: Editor = editor
  val myFile: PsiFile = file

  def doCollectInformation(progress: ProgressIndicator) { }
  
  def doApplyInformationToEditor() {
    file match {
      // The guard means a template that the highlighting level excludes falls to the last case,
      // not this one.
      case templatePsiFile: Play2TemplatePsiFile if HighlightingLevelManager.getInstance(file.getProject).shouldInspect(file) =>
        templatePsiFile.getViewProvider.getPsi(ScalaFileType.SCALA_LANGUAGE) match {
          case psiFile: ScalaFile => 
            val unusedImports = ImportTracker.getInstance(file.getProject).getUnusedImport(psiFile)

            // A fresh holder and session are made on each run, so annotations from earlier runs
            // are not carried over.
            val annotations = collectAnnotations(unusedImports, new AnnotationHolderImpl(new AnnotationSession(file)))
            // Presized to the annotation count, since each annotation yields exactly one
            // HighlightInfo.
            val infos: java.util.List[HighlightInfo] = new java.util.ArrayList[HighlightInfo](annotations.length)
            annotations.foreach(annotation => {
              infos.add(HighlightInfo.fromAnnotation(annotation))
            })
            highlightAll(infos)
          case _ =>
            highlightAll(java.util.Collections.emptyList[HighlightInfo]())
        }  
      // This covers template files that failed the inspect check and Play Scala files; files of
      // any other type are left untouched.
      case _ => if (file.isInstanceOf[Play2TemplatePsiFile] || file.isInstanceOf[Play2ScalaFile]) {
        highlightAll(java.util.Collections.emptyList[HighlightInfo]())
      }
    }
  }

  protected def getOptimizeFix: IntentionAction = new ScalaOptimizeImportsFix
}

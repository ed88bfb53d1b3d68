/*
 * Lets Scala-aware code treat a Play 2 template as containing a Scala file. A template counts only
 * when its view provider includes the Scala language, and its Scala tree is then taken from that
 * same view provider.
 */
package com.intellij.scala.play.language;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scala.ScalaFileType;
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile;
import org.jetbrains.plugins.scala.util.ScalaLanguageDerivative;

/**
 * Созданиет компонент, который позволяет понимать другим плагинам (например, скала плагину)
 * что обрабатываемый файл - filePath.scala.html расширяет ScalaFile
 */
public class Play2FromScalaDerivative extends ScalaLanguageDerivative {
  /**
   * Both checks must pass: a file of another PSI type, or a template without a Scala layer in its
   * view provider, is rejected.
   */
  public boolean isSuitableFile(final PsiFile file){
    return file instanceof Play2TemplatePsiFile &&
           file.getViewProvider().getLanguages().contains(ScalaFileType.SCALA_LANGUAGE);
  }

    @Override
    @Nullable
  public ScalaFile getScalaFileIn(final PsiFile derivedPsiFile){
    // Any other file type gives null; for a template, the cast assumes that the Scala-language
    // tree is a ScalaFile.
    if(!(derivedPsiFile instanceof Play2TemplatePsiFile)) return null;
    return (ScalaFile)derivedPsiFile.getViewProvider().getPsi(ScalaFileType.SCALA_LANGUAGE);
  }

    @Override
  public boolean isSuitableForFileType(FileType fileType) {
    return Play2TemplateFileType.INSTANCE == fileType;
  }
}

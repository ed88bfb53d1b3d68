/*
 * Registers the Play 2 template file type with the platform and maps it, through one shared
 * matcher, to file names ending in .scala.html.
 */
package com.intellij.scala.play.language;

import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.ultimate.PluginVerifier;
import com.intellij.ultimate.UltimateVerifier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Регистрирует тип файла шаблонов Play 2 вместе с его fileNameMatcher'ом
 *
 * fileNameMatcher помогает определить тип(объект) файла по его названию
 */
public class Play2TemplateFileTypeFactory extends FileTypeFactory {
  /**
   * Tests the suffix of the whole name, case-sensitively, so index.scala.html matches, while
   * index.html and index.scala do not.
   */
  private static FileNameMatcher myMatcher = new FileNameMatcher(){
    public boolean accept(@NonNls @NotNull String fileName) {
      return fileName.endsWith(".scala.html");
    }

    @NotNull
    public String getPresentableString() {
      return "Play 2 Framework File";
    }
  };

  /**
   * Runs the plugin verifier on the injected verifier before any file types are registered.
   */
  @SuppressWarnings("UnusedDeclaration")
  public Play2TemplateFileTypeFactory(final UltimateVerifier v) {
    PluginVerifier.verifyUltimatePlugin(v);
  }


  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(Play2TemplateFileType.INSTANCE, myMatcher);
  }
}

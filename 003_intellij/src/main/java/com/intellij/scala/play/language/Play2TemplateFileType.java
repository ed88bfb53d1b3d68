/*
 * Defines the single Play 2 template file type, bound to the template language, with default
 * extension scala.html and the template icon. Building the shared instance runs the Ultimate
 * plugin verification, except in unit test mode. The nested ScalaDerivative gives that same
 * instance to the Scala plugin's language-derivative hook, so the Scala plugin treats template
 * files as a Scala derivative.
 */
package com.intellij.scala.play.language;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.scala.play.icons.Play2Icons;
import com.intellij.ultimate.PluginVerifier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scala.finder.ScalaLanguageDerivative;

public final class Play2TemplateFileType extends LanguageFileType {
  @NotNull
  public static final Play2TemplateFileType INSTANCE = new Play2TemplateFileType();

  public static final class ScalaDerivative extends ScalaLanguageDerivative {
    @Override
    @NotNull
    protected Play2TemplateFileType getFileType() {
      return INSTANCE;
    }
  }

  private Play2TemplateFileType() {
    super(Play2TemplateLanguage.INSTANCE);

    final Application application = ApplicationManager.getApplication();
    // Unit tests skip verification, so tests can load the type without it.
    if (!application.isUnitTestMode()) {
      PluginVerifier.verifyUltimatePlugin();
    }
  }

  @NotNull
  @Override
  public String getName() {
    // getName returns the internal identifier, and getDescription returns the label shown to
    // users.
    return "Play2";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Play 2";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "scala.html";
  }

  @Override
  public Icon getIcon() {
    return Play2Icons.TEMPLATE_ICON();
  }
}

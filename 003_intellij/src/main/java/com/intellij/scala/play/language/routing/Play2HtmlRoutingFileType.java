/*
 * Pairs one shared file type instance with Play2HtmlRoutingLanguage. The file type is built on the
 * language's instance, and the language returns this instance as its associated file type. Name,
 * description, the "routes" extension and the Play icon are fixed values.
 */
package com.intellij.scala.play.language.routing;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.scala.play.icons.Play2Icons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * File type of Play routes files; Play2RoutingLanguageSubstitutor assigns it to files under conf/.
 */
public final class Play2HtmlRoutingFileType extends LanguageFileType {
    @NotNull
    public static final Play2HtmlRoutingFileType INSTANCE = new Play2HtmlRoutingFileType();

    private Play2HtmlRoutingFileType() {
        super(Play2HtmlRoutingLanguage.INSTANCE);
    }

    public static Play2HtmlRoutingFileType instance() {
        return INSTANCE;
    }

    @NotNull
    @Override
    public String getName() {
        // Same string as the language ID given in Play2HtmlRoutingLanguage.
        return "Play2Routing";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "Play 2 routes";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "routes";
    }

    @Override
    public Icon getIcon() {
        return Play2Icons.PLAY2_ICON();
    }
}

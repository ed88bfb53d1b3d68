/*
 * Holds the one shared language instance, created through the private constructor, and maps it to
 * Play2HtmlRoutingFileType.INSTANCE; instance() returns that same object.
 */
package com.intellij.scala.play.language.routing;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

/**
 * Language of Play routes files (conf/routes, conf/*.routes); its file type is Play2HtmlRoutingFileType.
 */
public class Play2HtmlRoutingLanguage extends Language {
    public static final Play2HtmlRoutingLanguage INSTANCE = new Play2HtmlRoutingLanguage();

    private Play2HtmlRoutingLanguage() {
        // This ID is also the string the file type reports as its name.
        super("Play2Routing");
    }

    public static Play2HtmlRoutingLanguage instance() {
        return INSTANCE;
    }

    @Override
    public LanguageFileType getAssociatedFileType() {
        return Play2HtmlRoutingFileType.INSTANCE;
    }
}

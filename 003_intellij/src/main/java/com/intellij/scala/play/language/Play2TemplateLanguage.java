/*
 * Declares the single Play 2 template language under the id Play2Template. It is marked as a
 * template language and is tied back to the Play 2 template file type.
 */
package com.intellij.scala.play.language;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.templateLanguages.TemplateLanguage;

public class Play2TemplateLanguage extends Language implements TemplateLanguage {
    public static final Play2TemplateLanguage INSTANCE = new Play2TemplateLanguage();

    protected Play2TemplateLanguage() {
        super("Play2Template", new String[]{""});
    }

    @Override
    public LanguageFileType getAssociatedFileType() {
        return Play2TemplateFileType.INSTANCE;
    }
}

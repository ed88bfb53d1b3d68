/*
 * Gives .scala.html files the Play 2 template language when Play 2 is installed in the project.
 * Injected fragments and all other files get null, which leaves their normal language in place.
 */
package com.intellij.scala.play.language;

import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.scala.play.language.compilation.Play2BuilderMessageHandler;
import com.intellij.scala.play.util.Play2Util;

import org.jetbrains.annotations.NotNull;

public class Play2LanguageSubstitutor extends LanguageSubstitutor {
    public Language getLanguage(@NotNull VirtualFile file, @NotNull Project project) {
        if (file.getName().endsWith(".scala.html") && Play2Util.isInstalled(project) && !(file instanceof VirtualFileWindow)) {
            // Asking for the service creates the project's builder message handler on first use,
            // and its constructor subscribes to builder messages; the returned value is not needed
            // here.
            Play2BuilderMessageHandler.getInstance(project);
            return Play2TemplateLanguage.INSTANCE;
        }
        return null;
    }
}

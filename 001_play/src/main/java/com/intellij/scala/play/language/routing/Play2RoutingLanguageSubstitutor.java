/*
 * Picks the Play 2 routing language for route files. These are files named routes, or whose name
 * ends in .routes or .Routes with text before the suffix, that sit directly in a conf directory of
 * a project with Play 2 installed. Any other file gets null, so the platform chooses its language
 * as usual.
 */
package com.intellij.scala.play.language.routing;

import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.scala.play.util.Play2Util;

import org.jetbrains.annotations.NotNull;

public class Play2RoutingLanguageSubstitutor extends LanguageSubstitutor {
    @Override
    public Language getLanguage(@NotNull final VirtualFile file, @NotNull final Project project) {
        final String name = file.getName();
        // The length test rejects a bare suffix: "a.routes" has 8 characters and passes, while
        // ".routes" has 7 and fails.
        final boolean nameSuitable =
                name.equals("routes")
                        || ((name.endsWith(".Routes") || name.endsWith(".routes")) && name.length() > ".Routes".length());

        if (!nameSuitable) return null;

        if (file.getParent() != null && file.getParent().getName().equals("conf")) {
          if (Play2Util.isInstalled(project) && !(file instanceof VirtualFileWindow)) {
              FileTypeManagerImpl.cacheFileType(file, Play2HtmlRoutingFileType.instance());
            return Play2HtmlRoutingLanguage.instance();
          }
            return null;
        }
        return null;
    }
}

/*
 * A JPS element that holds a Play 2 home path and a set of suitable module names, both fixed at
 * construction. The getters return these fields directly.
 */
package com.intellij.scala.play.jpsSupport.impl;

import com.intellij.scala.play.jpsSupport.Play2TemplateOuterCompilerSettings;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.ex.JpsElementBase;

public class Play2TemplateOuterCompilerSettingsImpl extends JpsElementBase<Play2TemplateOuterCompilerSettingsImpl>
        implements Play2TemplateOuterCompilerSettings {

    private final String play2Home;
    /**
     * The set is stored by reference, so a caller that changes the passed-in set or the returned
     * one changes this element's contents.
     */
    private final HashSet<String> suitableModules;

    public Play2TemplateOuterCompilerSettingsImpl(String play2Home, HashSet<String> suitableModules) {
        this.play2Home = play2Home;
        this.suitableModules = suitableModules;
    }

    public String getPlay2Home() {
        return play2Home;
    }

    public Set<String> getSuitableModules() {
        return suitableModules;
    }

    @NotNull
    @Override
    public Play2TemplateOuterCompilerSettingsImpl createCopy() {
        // The copy shares the same set instance with the original, so later changes to that set's
        // contents show in both.
        return new Play2TemplateOuterCompilerSettingsImpl(play2Home, suitableModules);
    }

    @Override
    public void applyChanges(@NotNull Play2TemplateOuterCompilerSettingsImpl modified) {

    }
}

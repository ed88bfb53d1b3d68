/*
 * A JPS model element that exposes a Play 2 home path and a set of suitable module names.
 */
package com.intellij.scala.play.jpsSupport;

import java.util.Set;

import org.jetbrains.jps.model.JpsElement;

public interface Play2TemplateOuterCompilerSettings extends JpsElement {
    String getPlay2Home();

    Set<String> getSuitableModules();
}

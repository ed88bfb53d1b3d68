// Stand-in for the host IDE platform API (com.intellij.openapi.options.SettingsEditor): the settings form of a configuration.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> {
  protected abstract void resetEditorFrom(Settings s);

  protected abstract void applyEditorTo(Settings s);

  protected abstract JComponent createEditor();

  public void resetFrom(Settings s) {
    resetEditorFrom(s);
  }

  public void applyTo(Settings s) {
    applyEditorTo(s);
  }

  public JComponent getComponent() {
    return createEditor();
  }
}

// Stand-in for the host IDE platform API (com.intellij.execution.configuration.EnvironmentVariablesComponent): a labelled field of environment variables.
package com.intellij.execution.configuration;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.util.LinkedHashMap;
import java.util.Map;

public class EnvironmentVariablesComponent extends JPanel {
  private final JLabel myLabel = new JLabel("Environment variables:");
  private Map<String, String> myEnvs = new LinkedHashMap<>();

  public EnvironmentVariablesComponent() {
    add(myLabel);
  }

  public JComponent getLabel() {
    return myLabel;
  }

  public void setText(String text) {
    myLabel.setText(text);
  }

  public Map<String, String> getEnvs() {
    return myEnvs;
  }

  /**
   * Only stores a copy; no field shows or edits it, unlike the platform's component.
   */
  public void setEnvs(Map<String, String> envs) {
    myEnvs = new LinkedHashMap<>(envs);
  }
}

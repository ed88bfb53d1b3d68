// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ui.configuration.JdkComboBox): the JDK chooser.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.projectRoots.Sdk;

import javax.swing.JComponent;

public class JdkComboBox extends JComponent {
  private Sdk mySelectedJdk;

  public Sdk getSelectedJdk() {
    return mySelectedJdk;
  }

  public void setSelectedJdk(Sdk jdk) {
    mySelectedJdk = jdk;
  }
}

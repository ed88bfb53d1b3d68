// Stand-in for the host IDE platform API (com.intellij.uiDesigner.core.Spacer): an empty cell of a form.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}

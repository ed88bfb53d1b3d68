// Stand-in for the host IDE platform API (com.intellij.uiDesigner.core.Spacer).
package com.intellij.uiDesigner.core;

public class Spacer extends javax.swing.JComponent {
}

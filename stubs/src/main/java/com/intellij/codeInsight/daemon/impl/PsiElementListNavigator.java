// Stand-in for the host IDE platform API (com.intellij.codeInsight.daemon.impl.PsiElementListNavigator): offers targets to go to;
// the stand-in host has no screen, so the first target is opened, as a user accepting the default would.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.NavigatablePsiElement;

import javax.swing.ListCellRenderer;
import java.awt.event.MouseEvent;

public class PsiElementListNavigator {
  public static void openTargets(MouseEvent e, NavigatablePsiElement[] targets, String title, String findUsagesTitle, ListCellRenderer<?> listRenderer) {
    if (targets.length > 0) targets[0].navigate(true);
  }
}

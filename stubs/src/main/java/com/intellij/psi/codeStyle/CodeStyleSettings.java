// Stand-in for the host IDE platform API (com.intellij.psi.codeStyle.CodeStyleSettings): the code style a formatting run uses.
package com.intellij.psi.codeStyle;

public class CodeStyleSettings {
}

// Stand-in for the host IDE platform API (com.intellij.psi.formatter.xml.HtmlPolicy): the HTML formatting settings of XmlBlock;
// the HTML formatter is not rebuilt.
package com.intellij.psi.formatter.xml;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;

public class HtmlPolicy {
  public HtmlPolicy(CodeStyleSettings settings, FormattingDocumentModelImpl documentModel) {
  }
}

// Stand-in for the host IDE platform API (com.intellij.lang.html.HtmlParsing): the HTML parser; HTML is not parsed here, the tokens stay as they are.
package com.intellij.lang.html;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.xml.XmlElementType;

public class HtmlParsing {
  private final PsiBuilder myBuilder;

  public HtmlParsing(PsiBuilder builder) {
    myBuilder = builder;
  }

  public void parseDocument() {
    PsiBuilder.Marker document = myBuilder.mark();
    while (!myBuilder.eof()) myBuilder.advanceLexer();
    document.done(XmlElementType.HTML_DOCUMENT);
  }
}

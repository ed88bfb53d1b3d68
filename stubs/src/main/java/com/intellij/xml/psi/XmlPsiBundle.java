// Stand-in for the host IDE platform API (com.intellij.xml.psi.XmlPsiBundle): messages of the XML parser.
package com.intellij.xml.psi;

public final class XmlPsiBundle {
  private XmlPsiBundle() {
  }

  public static String message(String key) {
    return key.equals("xml.parsing.closing.tag.matches.nothing") ? "Closing tag matches nothing" : key;
  }
}

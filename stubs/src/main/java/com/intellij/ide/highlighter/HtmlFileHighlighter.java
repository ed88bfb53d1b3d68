// Stand-in for the host IDE platform API (com.intellij.ide.highlighter.HtmlFileHighlighter): colours of HTML tokens.
package com.intellij.ide.highlighter;

import com.intellij.lexer.HtmlLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;
import static com.intellij.psi.xml.XmlTokenType.*;

public class HtmlFileHighlighter extends SyntaxHighlighterBase {
  /**
   * These keys have no fallback key in this stub, unlike the platform's HTML keys, which fall back
   * to the XML colours.
   */
  private static final TextAttributesKey TAG = createTextAttributesKey("HTML_TAG");
  private static final TextAttributesKey TAG_NAME = createTextAttributesKey("HTML_TAG_NAME");
  private static final TextAttributesKey ATTRIBUTE_VALUE = createTextAttributesKey("HTML_ATTRIBUTE_VALUE");
  private static final TextAttributesKey COMMENT = createTextAttributesKey("HTML_COMMENT");
  private static final TextAttributesKey ENTITY = createTextAttributesKey("HTML_ENTITY_REFERENCE");

  @Override
  public Lexer getHighlightingLexer() {
    return new HtmlLexer();
  }

  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType type) {
    if (type == XML_START_TAG_START || type == XML_END_TAG_START || type == XML_TAG_END || type == XML_EMPTY_ELEMENT_END || type == XML_EQ) return pack(TAG);
    if (type == XML_NAME) return pack(TAG, TAG_NAME);
    if (type == XML_ATTRIBUTE_VALUE_START_DELIMITER || type == XML_ATTRIBUTE_VALUE_TOKEN || type == XML_ATTRIBUTE_VALUE_END_DELIMITER) return pack(TAG, ATTRIBUTE_VALUE);
    if (type == XML_COMMENT_CHARACTERS) return pack(COMMENT);
    if (type == XML_CHAR_ENTITY_REF) return pack(ENTITY);
    // Other token types, such as comment delimiters, get no key here, while the platform
    // highlighter colours more types.
    return EMPTY;
  }
}

// Stand-in for the host IDE platform API (com.intellij.lexer.HtmlLexer): a plain HTML lexer of tags, attributes, text, entities and
// comments. States: 0 text, 2 inside a tag, 6 and 7 inside a double- or single-quoted attribute value.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

public class HtmlLexer extends LexerBase {
  private CharSequence myBuffer = "";
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  private int myState;
  private int myNextState;
  private IElementType myType;

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    myNextState = initialState;
    locate();
  }

  @Override
  public int getState() {
    return myState;
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void advance() {
    locate();
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }

  private char at(int i) {
    return i < myEnd ? myBuffer.charAt(i) : '\0';
  }

  private boolean startsWith(int i, String s) {
    for (int k = 0; k < s.length(); k++) if (at(i + k) != s.charAt(k)) return false;
    return true;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.';
  }

  private void locate() {
    myStart = myTokenEnd;
    myState = myNextState;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    int i = myStart;
    char c = at(i);
    switch (myState) {
      case 6, 7 -> {
        char quote = myState == 6 ? '"' : '\'';
        if (c == quote) {
          myType = XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER;
          myNextState = 2;
          i++;
        }
        else {
          while (i < myEnd && at(i) != quote) i++;
          myType = XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN;
        }
      }
      case 2 -> {
        if (Character.isWhitespace(c)) {
          while (i < myEnd && Character.isWhitespace(at(i))) i++;
          myType = XmlTokenType.XML_WHITE_SPACE;
        }
        else if (c == '>') {
          myType = XmlTokenType.XML_TAG_END;
          myNextState = 0;
          i++;
        }
        else if (startsWith(i, "/>")) {
          myType = XmlTokenType.XML_EMPTY_ELEMENT_END;
          myNextState = 0;
          i += 2;
        }
        else if (c == '=') {
          myType = XmlTokenType.XML_EQ;
          i++;
        }
        else if (c == '"' || c == '\'') {
          myType = XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
          myNextState = c == '"' ? 6 : 7;
          i++;
        }
        else if (isNameChar(c)) {
          while (i < myEnd && isNameChar(at(i))) i++;
          myType = XmlTokenType.XML_NAME;
        }
        else {
          myType = XmlTokenType.XML_DATA_CHARACTERS;
          i++;
        }
      }
      default -> {
        // The whole comment, delimiters included, is one comment-characters token here, unlike the
        // platform HTML lexer, which gives separate start, characters and end tokens.
        if (startsWith(i, "<!--")) {
          int close = myBuffer.subSequence(i, myEnd).toString().indexOf("-->");
          i = close < 0 ? myEnd : i + close + 3;
          myType = XmlTokenType.XML_COMMENT_CHARACTERS;
        }
        else if (startsWith(i, "</") && isNameChar(at(i + 2))) {
          myType = XmlTokenType.XML_END_TAG_START;
          myNextState = 2;
          i += 2;
        }
        else if (c == '<' && isNameChar(at(i + 1))) {
          myType = XmlTokenType.XML_START_TAG_START;
          myNextState = 2;
          i++;
        }
        else if (Character.isWhitespace(c)) {
          while (i < myEnd && Character.isWhitespace(at(i))) i++;
          myType = XmlTokenType.XML_REAL_WHITE_SPACE;
        }
        else if (c == '&' && isNameChar(at(i + 1))) {
          i++;
          while (i < myEnd && (isNameChar(at(i)) || at(i) == '#')) i++;
          if (at(i) == ';') i++;
          myType = XmlTokenType.XML_CHAR_ENTITY_REF;
        }
        else {
          // Several inputs land here as data characters: a doctype, a character reference starting
          // with & and #, and a < or & not followed by a name character. The platform HTML lexer
          // gives its own doctype and character-reference tokens.
          i++;
          while (i < myEnd && at(i) != '<' && at(i) != '&' && !Character.isWhitespace(at(i))) i++;
          myType = XmlTokenType.XML_DATA_CHARACTERS;
        }
      }
    }
    myTokenEnd = i;
  }
}

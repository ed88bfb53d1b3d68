// Stand-in for the host IDE platform API (com.intellij.openapi.editor.Document): an editable text.
package com.intellij.openapi.editor;

public class Document {
  private final StringBuilder myText;

  public Document(CharSequence text) {
    myText = new StringBuilder(text);
  }

  public CharSequence getCharsSequence() {
    return myText;
  }

  public String getText() {
    return myText.toString();
  }

  public int getTextLength() {
    return myText.length();
  }

  /**
   * No write action is needed to change the text here, but the platform's document throws when it
   * is modified outside one.
   */
  public void insertString(int offset, CharSequence text) {
    myText.insert(offset, text);
  }

  public void deleteString(int start, int end) {
    myText.delete(start, end);
  }

  public void replaceString(int start, int end, CharSequence text) {
    myText.replace(start, end, text.toString());
  }

  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) if (myText.charAt(i) == '\n') line++;
    return line;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int l = 0; l < line; l++) offset = myText.indexOf("\n", offset) + 1;
    return offset;
  }

  public int getLineEndOffset(int line) {
    int end = myText.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }

  public int getLineCount() {
    return getLineNumber(myText.length()) + 1;
  }
}

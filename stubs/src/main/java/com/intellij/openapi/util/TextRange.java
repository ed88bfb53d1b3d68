// Stand-in for the host IDE platform API (com.intellij.openapi.util.TextRange): a range of offsets in a text.
package com.intellij.openapi.util;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStart;
  private final int myEnd;

  /**
   * Nothing here checks that start is zero or more and not above end, while the platform's
   * constructor rejects such a range. So a reversed range like (5,2) is built here and only fails
   * later, for example in substring.
   */
  public TextRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public static TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public int getStartOffset() {
    return myStart;
  }

  public int getEndOffset() {
    return myEnd;
  }

  public int getLength() {
    return myEnd - myStart;
  }

  public boolean isEmpty() {
    return myStart >= myEnd;
  }

  public boolean contains(int offset) {
    return myStart <= offset && offset < myEnd;
  }

  public boolean contains(TextRange range) {
    return myStart <= range.myStart && range.myEnd <= myEnd;
  }

  public boolean containsOffset(int offset) {
    return myStart <= offset && offset <= myEnd;
  }

  public boolean intersects(TextRange range) {
    return Math.max(myStart, range.myStart) <= Math.min(myEnd, range.myEnd);
  }

  /** True when the ranges share more than a touching offset. */
  public boolean intersectsStrict(TextRange range) {
    return Math.max(myStart, range.myStart) < Math.min(myEnd, range.myEnd);
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(myStart + delta, myEnd + delta);
  }

  public TextRange grown(int delta) {
    return new TextRange(myStart, myEnd + delta);
  }

  public String substring(String text) {
    return text.substring(myStart, myEnd);
  }

  public CharSequence subSequence(CharSequence text) {
    return text.subSequence(myStart, myEnd);
  }

  public String replace(String original, String replacement) {
    return original.substring(0, myStart) + replacement + original.substring(myEnd);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.myStart == myStart && r.myEnd == myEnd;
  }

  @Override
  public int hashCode() {
    return myStart * 31 + myEnd;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
  }
}

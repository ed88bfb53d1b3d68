// Stand-in for the host IDE platform API (com.intellij.psi.tree.IElementType): a token or node type with a debug name and a language.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import java.util.ArrayList;
import java.util.List;

public class IElementType {
  private static final List<IElementType> ourRegistry = new ArrayList<>();
  private final String myDebugName;
  private final Language myLanguage;
  private final short myIndex;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
    synchronized (ourRegistry) {
      myIndex = (short) ourRegistry.size();
      ourRegistry.add(this);
    }
  }

  public static IElementType find(short index) {
    synchronized (ourRegistry) {
      return ourRegistry.get(index);
    }
  }

  public final short getIndex() {
    return myIndex;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public String getDebugName() {
    return myDebugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}

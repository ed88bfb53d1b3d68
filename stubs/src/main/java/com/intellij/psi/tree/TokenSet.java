// Stand-in for the host IDE platform API (com.intellij.psi.tree.TokenSet): a set of element types.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(new IElementType[0]);
  private final Set<IElementType> myTypes;

  private TokenSet(IElementType[] types) {
    myTypes = new LinkedHashSet<>(Arrays.asList(types));
    myTypes.remove(null);
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(types);
  }

  public static TokenSet orSet(TokenSet... sets) {
    return new TokenSet(Arrays.stream(sets).flatMap(s -> s.myTypes.stream()).toArray(IElementType[]::new));
  }

  public static TokenSet andNot(TokenSet a, TokenSet b) {
    return new TokenSet(a.myTypes.stream().filter(t -> !b.contains(t)).toArray(IElementType[]::new));
  }

  public boolean contains(IElementType type) {
    return type != null && myTypes.contains(type);
  }

  /**
   * Types come back in the order they were added, whereas the platform's TokenSet orders them by
   * element-type index.
   */
  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }
}

// Stand-in for the host platform: a set of element types.
package com.intellij.psi.tree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(new LinkedHashSet<>());

  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static @NotNull TokenSet create(IElementType @NotNull ... types) {
    Set<IElementType> set = new LinkedHashSet<>();
    for (IElementType type : types) {
      if (type != null) set.add(type);
    }
    return new TokenSet(set);
  }

  public static @NotNull TokenSet orSet(TokenSet @NotNull ... sets) {
    Set<IElementType> set = new LinkedHashSet<>();
    for (TokenSet tokenSet : sets) set.addAll(tokenSet.myTypes);
    return new TokenSet(set);
  }

  public boolean contains(@Nullable IElementType type) {
    return type != null && myTypes.contains(type);
  }

  public IElementType @NotNull [] getTypes() {
    // Lists types in the order they were added, while the platform's bit-set TokenSet lists them
    // by element-type index.
    return myTypes.toArray(new IElementType[0]);
  }

  @Override
  public String toString() {
    return myTypes.toString();
  }
}

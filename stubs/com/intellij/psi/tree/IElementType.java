// Stand-in for the host platform: a token or node type, numbered in the order it is created.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class IElementType {
  private static final List<IElementType> ourRegistry = new ArrayList<>();
  private final String myDebugName;
  private final Language myLanguage;
  private final short myIndex;

  public IElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
    myDebugName = debugName;
    myLanguage = language;
    synchronized (ourRegistry) {
      // Past 32767 types this cast wraps to a negative index, while the platform refuses to
      // register that many.
      myIndex = (short)ourRegistry.size();
      ourRegistry.add(this);
    }
  }

  public static IElementType find(short index) {
    synchronized (ourRegistry) {
      return ourRegistry.get(index);
    }
  }

  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  public final short getIndex() {
    return myIndex;
  }

  public @NotNull String getDebugName() {
    return myDebugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}

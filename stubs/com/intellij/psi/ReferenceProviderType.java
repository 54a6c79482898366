// Stand-in for the host platform: the name of a kind of reference provider.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class ReferenceProviderType {
  private final String myId;

  public ReferenceProviderType(@NotNull String id) {
    myId = id;
  }

  @Override
  public String toString() {
    return myId;
  }
}

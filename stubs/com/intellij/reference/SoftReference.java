// Stand-in for the host platform: null-safe dereferencing of references.
package com.intellij.reference;

import org.jetbrains.annotations.Nullable;

import java.lang.ref.Reference;

public final class SoftReference {
  private SoftReference() {
  }

  public static <T> @Nullable T dereference(@Nullable Reference<T> ref) {
    return ref == null ? null : ref.get();
  }
}

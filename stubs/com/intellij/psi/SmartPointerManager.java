// Stand-in for the host platform: creates pointers to PSI elements; here a pointer holds the element while it is valid.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public final class SmartPointerManager {
  private SmartPointerManager() {
  }

  public static @NotNull <E extends PsiElement> SmartPsiElementPointer<E> createPointer(@NotNull E element) {
    // This pointer gives null once the element is invalid; the platform's smart pointer finds the
    // element again after a reparse.
    return () -> element.isValid() ? element : null;
  }
}

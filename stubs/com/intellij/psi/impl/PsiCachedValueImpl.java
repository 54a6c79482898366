// Stand-in for the host platform: a cached value of PSI; as the stand-in's cached values, computed on each call.
package com.intellij.psi.impl;

import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import org.jetbrains.annotations.NotNull;

public abstract class PsiCachedValueImpl<T> implements CachedValue<T> {
  private final CachedValueProvider<T> myProvider;

  private PsiCachedValueImpl(@NotNull CachedValueProvider<T> provider) {
    myProvider = provider;
  }

  @Override
  public T getValue() {
    final CachedValueProvider.Result<T> result = myProvider.compute();
    return result == null ? null : result.getValue();
  }

  /** A cached value the memory manager may drop. */
  public static final class Soft<T> extends PsiCachedValueImpl<T> {
    public Soft(@NotNull PsiManager manager, @NotNull CachedValueProvider<T> provider) {
      super(provider);
    }
  }
}

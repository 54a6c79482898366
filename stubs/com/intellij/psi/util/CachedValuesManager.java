// Stand-in for the host platform: cached values; here each value is computed on every call, so it never goes stale.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public final class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();

  public static @NotNull CachedValuesManager getManager(@NotNull Project project) {
    return INSTANCE;
  }

  public static <T> T getCachedValue(@NotNull PsiElement element, @NotNull CachedValueProvider<T> provider) {
    return compute(provider);
  }

  public <T> T getCachedValue(@NotNull UserDataHolder holder, @NotNull CachedValueProvider<T> provider) {
    return compute(provider);
  }

  /** The holder's value of the key; as every value here, computed on each call, so the key is not used. */
  public <T> T getCachedValue(@NotNull UserDataHolder holder, @NotNull Key<CachedValue<T>> key, @NotNull CachedValueProvider<T> provider,
                              boolean trackValue) {
    // trackValue is ignored as well.
    return compute(provider);
  }

  private static <T> T compute(@NotNull CachedValueProvider<T> provider) {
    final CachedValueProvider.Result<T> result = provider.compute();
    return result != null ? result.getValue() : null;
  }
}

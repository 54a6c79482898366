// Stand-in for the host platform: values cached on an element and shared with stub building; here computed on every call.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValueProvider;
import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

public final class StubBuildCachedValuesManager {
  private StubBuildCachedValuesManager() {
  }

  public static final class StubBuildCachedValueProvider<T, E extends PsiElement> {
    private final Function<E, CachedValueProvider.Result<T>> myProvider;

    public StubBuildCachedValueProvider(@NotNull String name, @NotNull Function<E, CachedValueProvider.Result<T>> provider) {
      myProvider = provider;
    }
  }

  public static <T, E extends PsiElement> T getCachedValueStubBuildOptimized(@NotNull E element,
                                                                            @NotNull StubBuildCachedValueProvider<T, ? super E> provider) {
    // Computes anew on each call and caches nothing, while the platform keeps the value on the
    // element.
    final CachedValueProvider.Result<T> result = provider.myProvider.apply(element);
    return result != null ? result.getValue() : null;
  }
}

// Stand-in for the host platform: keeps what each reference resolves to until the next PSI change.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiModificationTracker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public class ResolveCache {
  private final PsiModificationTracker myTracker;
  /** Results by reference and incompleteCode flag. */
  private final Map<PsiReference, Object[]> myCache = new WeakHashMap<>();
  private long myCount = -1;

  public ResolveCache(@NotNull Project project) {
    myTracker = PsiModificationTracker.getInstance(project);
  }

  public static @NotNull ResolveCache getInstance(@NotNull Project project) {
    return project.getService(ResolveCache.class);
  }

  @FunctionalInterface
  public interface AbstractResolver<TRef extends PsiReference, TResult> {
    TResult resolve(@NotNull TRef ref, boolean incompleteCode);
  }

  @FunctionalInterface
  public interface PolyVariantResolver<T extends PsiPolyVariantReference> {
    ResolveResult @NotNull [] resolve(@NotNull T t, boolean incompleteCode);
  }

  /**
   * Here and in the overload below, this stub ignores needToPreventRecursion; the platform runs
   * such resolves under a recursion guard that gives null, caching nothing, when a resolve
   * reenters itself.
   */
  public <TRef extends PsiReference, TResult> @Nullable TResult resolveWithCaching(@NotNull TRef ref,
                                                                                   @NotNull AbstractResolver<TRef, TResult> resolver,
                                                                                   boolean needToPreventRecursion,
                                                                                   boolean incompleteCode) {
    return cached(ref, incompleteCode, () -> resolver.resolve(ref, incompleteCode));
  }

  public <T extends PsiPolyVariantReference> ResolveResult @NotNull [] resolveWithCaching(@NotNull T ref,
                                                                                         @NotNull PolyVariantResolver<T> resolver,
                                                                                         boolean needToPreventRecursion,
                                                                                         boolean incompleteCode) {
    return cached(ref, incompleteCode, () -> resolver.resolve(ref, incompleteCode));
  }

  /**
   * This stub resolves while holding its lock; the platform's cache takes none while resolving.
   */
  @SuppressWarnings("unchecked")
  private synchronized <T> T cached(@NotNull PsiReference ref, boolean incompleteCode, @NotNull Supplier<T> resolve) {
    if (myCount != myTracker.getModificationCount()) {
      myCache.clear();
      myCount = myTracker.getModificationCount();
    }
    final Object[] results = myCache.computeIfAbsent(ref, r -> new Object[2]);
    final int index = incompleteCode ? 1 : 0;
    // a null result is kept as the array itself, so it is not computed again
    if (results[index] == null) {
      final T result = resolve.get();
      results[index] = result == null ? results : result;
    }
    return results[index] == results ? null : (T)results[index];
  }
}

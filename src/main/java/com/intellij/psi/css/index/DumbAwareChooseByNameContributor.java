/*
 * A go-to contributor base that may run while indexes are still being built, and that sends both
 * ChooseByNameContributorEx entry points into abstract hooks. processNames and
 * processElementsWithName are final and forward their arguments unchanged to doProcessNames and
 * doProcessElementsWithName. Subclasses therefore implement only the hooks and cannot change how
 * the platform calls reach them.
 */
package com.intellij.psi.css.index;

import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A go-to contributor that may run while indexing; subclasses list the names and find the items of a
 * name.
 */
public abstract class DumbAwareChooseByNameContributor implements ChooseByNameContributorEx, DumbAware {
  /**
   * Final so that every subclass lists its names through doProcessNames; the scope and the
   * nullable id filter are passed through as given.
   */
  @Override
  public final void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter) {
    doProcessNames(processor, scope, filter);
  }

  @Override
  public final void processElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor,
                                            @NotNull FindSymbolParameters parameters) {
    doProcessElementsWithName(name, processor, parameters);
  }

  public abstract void doProcessNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter);

  public abstract void doProcessElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor,
                                                 @NotNull FindSymbolParameters parameters);
}

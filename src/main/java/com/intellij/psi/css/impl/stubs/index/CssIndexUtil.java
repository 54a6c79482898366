package com.intellij.psi.css.impl.stubs.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.PairProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Looks class and id selectors up by name in the stub indexes; the processor gets the name and each
 * selector, and stops the walk by returning false.
 */
public final class CssIndexUtil {
  private CssIndexUtil() {
  }

  public static boolean processClasses(@NotNull String name, @NotNull Project project, @NotNull GlobalSearchScope scope,
                                       @NotNull PairProcessor<? super String, ? super CssClass> processor) {
    // Returns false when the processor stopped the walk, and true once every class in scope was
    // seen. The name is handed back unchanged with each class.
    return StubIndex.getInstance().processElements(CssClassIndex.KEY, name, project, scope, CssClass.class,
                                                   cssClass -> processor.process(name, cssClass));
  }

  public static boolean processIds(@NotNull String name, @NotNull Project project, @NotNull GlobalSearchScope scope,
                                   @NotNull PairProcessor<? super String, ? super CssIdSelector> processor) {
    // Same contract as processClasses, over id selectors.
    return StubIndex.getInstance().processElements(CssIdIndex.KEY, name, project, scope, CssIdSelector.class,
                                                   idSelector -> processor.process(name, idSelector));
  }
}

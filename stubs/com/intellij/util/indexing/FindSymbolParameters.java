// Stand-in for the host platform: what a go-to-symbol search looks in.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

public class FindSymbolParameters {
  private final GlobalSearchScope myScope;

  public FindSymbolParameters(@NotNull GlobalSearchScope scope) {
    myScope = scope;
  }

  public @NotNull Project getProject() {
    return myScope.getProject();
  }

  public @NotNull GlobalSearchScope getSearchScope() {
    return myScope;
  }
}

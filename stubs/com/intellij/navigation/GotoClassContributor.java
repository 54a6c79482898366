// Stand-in for the host platform: a go-to contributor whose items have qualified names.
package com.intellij.navigation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GotoClassContributor {
  @Nullable String getQualifiedName(@NotNull NavigationItem item);

  @Nullable String getQualifiedNameSeparator();
}

// Stand-in for the host platform: an item the user can go to, with its name and presentation.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

public interface NavigationItem {
  @Nullable String getName();

  @Nullable ItemPresentation getPresentation();
}

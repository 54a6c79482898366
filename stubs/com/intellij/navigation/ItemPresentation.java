// Stand-in for the host platform: how an element is shown in lists (text, location, icon).
package com.intellij.navigation;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public interface ItemPresentation {
  @Nullable String getPresentableText();

  default @Nullable String getLocationString() {
    return null;
  }

  @Nullable Icon getIcon(boolean unused);
}

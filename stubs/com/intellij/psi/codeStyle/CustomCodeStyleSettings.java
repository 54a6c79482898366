// Stand-in for the host platform: a language's own code style settings, one set a settings container.
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;

/**
 * Both constructor arguments are dropped in this stub; the platform keeps them and gives them back
 * through getTagName and getContainer.
 */
public abstract class CustomCodeStyleSettings {
  /** The tag name would name the settings' element in a saved scheme; the stand-in saves no schemes. */
  protected CustomCodeStyleSettings(@NotNull String tagName, @NotNull CodeStyleSettings container) {
  }
}

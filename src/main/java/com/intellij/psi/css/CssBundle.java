/*
 * Looks up plug-in messages by key in a resource bundle and fills in their placeholders.
 */
package com.intellij.psi.css;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * The plug-in's messages, from messages/CssBundle.properties.
 */
public final class CssBundle {
  private static final String BUNDLE = "messages.CssBundle";

  private CssBundle() {
  }

  public static @NotNull String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    String text = ResourceBundle.getBundle(BUNDLE).getString(key);
    // MessageFormat runs only when there are parameters, so a text without them keeps its
    // apostrophes and braces as written.
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}

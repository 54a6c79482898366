// Stand-in for the host platform: the name of a text style, with the key it falls back to.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextAttributesKey {
  private final String myExternalName;
  private final TextAttributesKey myFallbackAttributeKey;

  private TextAttributesKey(@NotNull String externalName, @Nullable TextAttributesKey fallbackAttributeKey) {
    myExternalName = externalName;
    myFallbackAttributeKey = fallbackAttributeKey;
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NonNls @NotNull String externalName) {
    // Each call makes a new key, whereas the platform hands out one shared key per name.
    return new TextAttributesKey(externalName, null);
  }

  public static @NotNull TextAttributesKey createTextAttributesKey(@NonNls @NotNull String externalName,
                                                                   @Nullable TextAttributesKey fallbackAttributeKey) {
    return new TextAttributesKey(externalName, fallbackAttributeKey);
  }

  public @NotNull String getExternalName() {
    return myExternalName;
  }

  public @Nullable TextAttributesKey getFallbackAttributeKey() {
    return myFallbackAttributeKey;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}

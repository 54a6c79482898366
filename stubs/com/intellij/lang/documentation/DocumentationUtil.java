// Stand-in for the host platform: helpers for documentation popups.
package com.intellij.lang.documentation;

import org.jetbrains.annotations.NotNull;

public final class DocumentationUtil {
  private DocumentationUtil() {
  }

  /** Appends the entity's kind and name as the popup's heading. */
  public static void formatEntityName(@NotNull String type, @NotNull String name, @NotNull StringBuilder destination) {
    destination.append(type).append(":&nbsp;<b>").append(name).append("</b><br>");
  }
}

// Stand-in for the host platform: finds the manipulator registered for an element's class (lang.elementManipulator).
package com.intellij.psi;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class ElementManipulators {
  private ElementManipulators() {
  }

  @SuppressWarnings("unchecked")
  public static @Nullable <T extends PsiElement> ElementManipulator<T> getManipulator(@NotNull T element) {
    final List<PluginRegistry.Bean> beans = PluginRegistry.getBeans("com.intellij.lang.elementManipulator");
    // The first matching bean in registration order wins, not the closest class as the platform
    // picks.
    for (PluginRegistry.Bean bean : beans) {
      final String forClass = bean.get("forClass");
      try {
        if (forClass != null && Class.forName(forClass).isInstance(element)) {
          return (ElementManipulator<T>)bean.getInstance();
        }
      }
      catch (ClassNotFoundException ignored) {
      }
    }
    return null;
  }

  /** Replaces the element's value part with the text. */
  public static <T extends PsiElement> T handleContentChange(@NotNull T element, String text) {
    final ElementManipulator<T> manipulator = getManipulator(element);
    if (manipulator == null) {
      throw new IncorrectOperationException("No manipulator for " + element);
    }
    return manipulator.handleContentChange(element, manipulator.getRangeInElement(element), text);
  }

  /** Replaces the range of the element's text with the text. */
  public static <T extends PsiElement> T handleContentChange(@NotNull T element, @NotNull TextRange range, String text) {
    final ElementManipulator<T> manipulator = getManipulator(element);
    if (manipulator == null) {
      throw new IncorrectOperationException("No manipulator for " + element);
    }
    return manipulator.handleContentChange(element, range, text);
  }

  /** The value part of the element's text; the whole text without a manipulator. */
  public static @NotNull <T extends PsiElement> TextRange getValueTextRange(@NotNull T element) {
    final ElementManipulator<T> manipulator = getManipulator(element);
    return manipulator != null ? manipulator.getRangeInElement(element) : TextRange.from(0, element.getTextLength());
  }
}

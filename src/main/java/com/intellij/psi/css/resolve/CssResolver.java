package com.intellij.psi.css.resolve;

import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves selectors against markup; matching code asks it whether it collects completion
 * variants, where the tag being matched is incomplete, and reads attribute values through it.
 */
public interface CssResolver {
  boolean isCollectingCompletionVariants();

  /** The value of the tag's attribute as matching sees it; null when the tag has no such attribute. */
  @Nullable
  String getAttributeValue(@NotNull XmlTag tag, @NotNull String attributeName);

  /** The attribute whose value is being resolved (a class or id attribute), if any. */
  @Nullable
  String getResolvedAttrName();
}

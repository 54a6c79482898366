package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves selectors against markup; matching code asks it whether it collects completion
 * variants, where the tag being matched is incomplete, and reads attribute values through it.
 */
public interface CssResolver {
  /**
   * True during completion, when the tag being matched may be incomplete.
   */
  boolean isCollectingCompletionVariants();

  void setCollectingCompletionVariants(boolean collectingCompletionVariants);

  /** The value of the tag's attribute as matching sees it; null when the tag has no such attribute. */
  @Nullable
  String getAttributeValue(@NotNull XmlTag tag, @NotNull String attributeName);

  /** The attribute whose value is being resolved (a class or id attribute), if any. */
  @Nullable
  String getResolvedAttrName();

  /**
   * Set before resolving a class or id attribute value; null when none is being resolved.
   */
  void setResolvedAttrName(@Nullable String attributeName);

  /** In this mode the rulesets of every CSS file of the project apply to a tag, not only the page's. */
  void setProcessAllCssFilesMode(boolean processAllCssFiles);

  /**
   * Passes the rulesets that apply to the tag to the processor: those of the page's style blocks and of the stylesheets
   * it links, with their imports; of every CSS file of the project when the page has none or in that mode. False when
   * the processor stopped.
   */
  boolean processAllRulesetsForTag(@NotNull XmlTag tag, @NotNull Processor<? super CssRuleset> processor);

  /** Whether the last {@link #processAllRulesetsForTag} went through every CSS file of the project. */
  boolean hasProcessedAllCssFilesInProject();
}

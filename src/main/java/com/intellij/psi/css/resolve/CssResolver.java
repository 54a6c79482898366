package com.intellij.psi.css.resolve;

/**
 * Resolves selectors against markup; matching code asks it whether it collects completion
 * variants, where the tag being matched is incomplete.
 */
public interface CssResolver {
  boolean isCollectingCompletionVariants();
}

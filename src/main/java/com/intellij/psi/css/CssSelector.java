package com.intellij.psi.css;

import com.intellij.openapi.util.Key;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Processor;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A complex selector: simple selectors joined by combinators.
 */
public interface CssSelector extends CssElement {
  /**
   * Shared zero-length array for rulesets without selectors.
   */
  CssSelector[] EMPTY_ARRAY = new CssSelector[0];

  /**
   * Set on the copies made for a nested '&' selector; points back at the selector they come from.
   */
  Key<SmartPsiElementPointer<CssSelector>> AMPERSAND_SELECTOR_ORIGIN_KEY = Key.create("css.ampersand.selector.origin");

  enum Combinator {
    /**
     * The presentation is one space, because a descendant combinator is written as whitespace.
     */
    DESCENDANT(" "),
    CHILD(">"),
    SIBLING("+"),
    FOLLOWING_SIBLING("~");

    private final String myPresentation;

    Combinator(@NotNull String presentation) {
      myPresentation = presentation;
    }

    public @NotNull String getPresentation() {
      return myPresentation;
    }
  }

  @NotNull
  String getPresentableText();

  /**
   * One combinator a simple selector: the one before it, DESCENDANT for the first.
   */
  Combinator @NotNull [] getCombinators();

  /**
   * Same length and order as getCombinators: for "a > b", index 1 pairs b with CHILD.
   */
  CssSimpleSelector @NotNull [] getSimpleSelectors();

  /**
   * Null for an '&' selector and for a selector with errors.
   */
  @Nullable
  SelectorSpecificity getSpecificity();

  /**
   * When true, getSpecificity is null; use processAmpersandEvaluatedSelectors to get the selectors
   * meant.
   */
  boolean isAmpersandSelector();

  /**
   * Passes each selector that an '&' selector stands for, with '&' replaced by a selector of the
   * parent ruleset; stops when the processor returns false.
   */
  boolean processAmpersandEvaluatedSelectors(@NotNull Processor<? super CssSelector> processor);

  /**
   * The mapping is nullable, so callers that do not need it can pass null.
   */
  boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver, @Nullable Map<XmlTag, CssSimpleSelector> mapping);

  /**
   * Null when the selector is not inside a ruleset.
   */
  @Nullable
  CssRuleset getRuleset();
}

package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One compound selector: an optional namespace and element name, then suffixes (classes, ids,
 * attributes, pseudo selectors).
 */
public interface CssSimpleSelector extends CssElement {
  /**
   * Shared zero-length array for selectors without simple selectors.
   */
  CssSimpleSelector[] EMPTY_ARRAY = new CssSimpleSelector[0];

  @NotNull
  String getElementName();

  /**
   * Null when no namespace is written before the element name.
   */
  @Nullable
  String getNamespaceName();

  @Nullable
  PsiElement getNameIdentifier();

  CssSelectorSuffix @NotNull [] getSelectorSuffixes();

  /**
   * True for '*' and for a selector without an element name.
   */
  boolean isUniversalSelector();

  boolean isTagNameMatch(String tagName);

  String getPresentableText();

  /**
   * Matches the tag name and the class and id suffixes against the tag's attributes; other
   * suffixes are not checked here.
   */
  default boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
    // Uses the tag's local name, so the tag's namespace prefix plays no part in the match.
    if (!isTagNameMatch(tag.getLocalName())) {
      return false;
    }
    // Every class and id suffix must match; one miss rejects the tag.
    for (CssSelectorSuffix suffix : getSelectorSuffixes()) {
      final String name = suffix.getName();
      if (suffix instanceof CssClass) {
        // A missing class attribute fails any class suffix.
        final String classes = tag.getAttributeValue("class");
        // Splits on runs of whitespace after trimming: class=" a  b " gives [a, b]. The comparison
        // is exact and case-sensitive.
        if (classes == null || !Arrays.asList(classes.trim().split("\\s+")).contains(name)) {
          return false;
        }
      }
      else if (suffix instanceof CssIdSelector && !name.equals(tag.getAttributeValue("id"))) {
        return false;
      }
    }
    // Attribute and pseudo suffixes fall through here and never reject the tag.
    return true;
  }
}

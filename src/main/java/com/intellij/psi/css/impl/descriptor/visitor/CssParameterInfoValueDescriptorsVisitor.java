/*
 * Builds the text in a depth-first walk: each leaf appends its presentable name and quantifier,
 * and each group appends its shown children joined by the separator for its type, in brackets
 * where needed. After any value is written, appendQuantifier compares it with the chain from the
 * highlighted descriptor up to the root and keeps the span of the lowest level matched so far, so
 * the deepest written ancestor wins. Callers pass the visitor to the root's accept, then read
 * getParameterInfo and the highlighting offsets, which stay -1 when nothing in the chain was
 * written.
 */
package com.intellij.psi.css.impl.descriptor.visitor;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorVisitorImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a value grammar in the value definition syntax ("[ <length> | auto ]{1,4}") and finds the
 * part of the text that shows the highlighted descriptor, or the nearest of its parents that the
 * text shows.
 */
public class CssParameterInfoValueDescriptorsVisitor extends CssValueDescriptorVisitorImpl {
  private final StringBuilder myBuilder = new StringBuilder();
  private final List<CssValueDescriptor> myHighlightedChain = new ArrayList<>();
  private final boolean myEscapeXml;
  private final boolean myShowAllValues;
  /**
   * Index in myHighlightedChain of the best match so far; MAX_VALUE means none yet, and a later
   * match must have a smaller index to replace it.
   */
  private int myHighlightedLevel = Integer.MAX_VALUE;
  private int myHighlightingStart = -1;
  private int myHighlightingEnd = -1;
  /**
   * Group nesting while writing; at depth 0 a group with several children needs no brackets.
   */
  private int myDepth;

  /**
   * @param escapeXml     write the text XML-escaped, for HTML
   * @param showAllValues also write the values that the schema keeps out of completion
   */
  public CssParameterInfoValueDescriptorsVisitor(@Nullable CssValueDescriptor highlighted, boolean escapeXml, boolean showAllValues) {
    // Index 0 is the highlighted descriptor, then its parent, up to the root; a null highlighted
    // leaves the chain empty and nothing is highlighted.
    for (CssValueDescriptor d = highlighted; d != null; d = d.getParent()) {
      myHighlightedChain.add(d);
    }
    myEscapeXml = escapeXml;
    myShowAllValues = showAllValues;
  }

  public @NotNull String getParameterInfo() {
    return myBuilder.toString();
  }

  public int getHighlightingStart() {
    return myHighlightingStart;
  }

  public int getHighlightingEnd() {
    return myHighlightingEnd;
  }

  @Override
  public void visitValue(@NotNull CssValueDescriptor value) {
    // Taken before the name so the highlight span covers the name and its quantifier.
    int start = myBuilder.length();
    String name = value.getPresentableName();
    myBuilder.append(myEscapeXml ? StringUtil.escapeXmlEntities(name) : name);
    appendQuantifier(value, start);
  }

  @Override
  public void visitGroupValue(@NotNull CssGroupValue groupValue) {
    int start = myBuilder.length();
    List<CssValueDescriptor> children = new ArrayList<>();
    for (CssValueDescriptor child : groupValue.getChildren()) {
      // Nested groups pass this filter whatever their completion flag; a hidden leaf is dropped
      // unless showAllValues is set.
      if (myShowAllValues || child instanceof CssGroupValue || child.isShowInCompletion()) children.add(child);
    }
    String quantifier = quantifier(groupValue);
    // Brackets when a multi-child group sits inside another, or when a quantifier must apply to
    // the whole group: a root group of a and b with min 1, max 4 writes "[a b]{1,4}", while a root
    // group with no quantifier writes "a b".
    boolean brackets = myDepth > 0 && children.size() > 1 || !quantifier.isEmpty();
    if (brackets) myBuilder.append('[');
    // Raised only around the children, so their own bracket choices see this group as enclosing
    // them.
    myDepth++;
    for (int i = 0; i < children.size(); i++) {
      if (i > 0) myBuilder.append(separator(groupValue));
      children.get(i).accept(this);
    }
    myDepth--;
    if (brackets) myBuilder.append(']');
    // Runs after the children, so a child already matched at a lower level keeps the highlight; if
    // the group matches, its span includes brackets and quantifier.
    appendQuantifier(groupValue, start);
  }

  private @NotNull String separator(@NotNull CssGroupValue groupValue) {
    CssValueDescriptor separator = groupValue.getValuesSeparator();
    return switch (groupValue.getType()) {
      // ALL joins by a single space, or by the separator's name padded with spaces, such as " / "
      // for a separator named "/", escaped when XML output is on.
      case ALL -> separator == null ? " " : " " + (myEscapeXml ? StringUtil.escapeXmlEntities(separator.getPresentableName())
                                                                 : separator.getPresentableName()) + " ";
      case OR -> " | ";
      case AND -> " && ";
      case ANY -> " || ";
    };
  }

  private void appendQuantifier(@NotNull CssValueDescriptor value, int start) {
    myBuilder.append(quantifier(value));
    // The same descriptor object, not an equal one: a grammar may hold equal values in several places.
    for (int level = 0; level < Math.min(myHighlightedLevel, myHighlightedChain.size()); level++) {
      if (myHighlightedChain.get(level) == value) {
        myHighlightedLevel = level;
        myHighlightingStart = start;
        myHighlightingEnd = myBuilder.length();
      }
    }
  }

  /** "?", "*", "+", "{2}", "{1,4}", with "#" before for comma-separated lists. */
  private static @NotNull String quantifier(@NotNull CssValueDescriptor value) {
    int min = value.getMinOccur();
    int max = value.getMaxOccur();
    if (value.isCommaSeparated()) {
      // The one-or-more case is plain "#"; others append the range, so min 0, max -1 gives "#*"
      // and min 2, max 3 gives "#{2,3}".
      return min == 1 && max == -1 ? "#" : "#" + range(min, max);
    }
    return range(min, max);
  }

  private static @NotNull String range(int min, int max) {
    // A max of -1 means no upper bound; other pairs fall through to braces: min 2, max 2 gives
    // "{2}", min 2, max -1 gives "{2,}", min 1, max 4 gives "{1,4}".
    if (min == 1 && max == 1) return "";
    if (min == 0 && max == 1) return "?";
    if (min == 0 && max == -1) return "*";
    if (min == 1 && max == -1) return "+";
    if (min == max) return "{" + min + "}";
    return "{" + min + "," + (max == -1 ? "" : max) + "}";
  }
}

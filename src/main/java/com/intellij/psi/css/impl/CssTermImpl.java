/*
 * Works out which kind of CSS value a term node holds and caches the answer. getTermType computes
 * the kind lazily through _calcTermType and stores it in a volatile field. clearCaches resets that
 * field, so the next call computes it again. The calculation looks at the term's first child,
 * after skipping a leading plus, and at a preceding minus. It recognizes plain, negative and
 * unit-bearing numbers, percentages, hash colors, functions, strings, URIs and named colors, and
 * falls back to IDENT. CSS-aware visitors are routed to visitCssTerm.
 */
package com.intellij.psi.css.impl;

import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.css.util.CssConstants;
import com.intellij.lang.ASTNode;
import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.util.CssSuffixes;
import com.intellij.psi.css.util.CssTermTypeUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.xml.util.ColorMap;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssTermImpl extends CssElementImpl implements CssTerm, PsiExternalReferenceHost {
  private static final Logger LOG = Logger.getInstance(CssTermImpl.class);

  /**
   * Suffix sets are lowercased once when the class loads, so the negative-number branch can match
   * lowercased suffix text against them without regard to case.
   */
  @NonNls
  private static final Set<String> LENGTH_SUFFIXES = toLowerCase(CssSuffixes.LENGTH_SUFFIXES);

  @NonNls
  private static final Set<String> RESOLUTION_SUFFIXES = toLowerCase(CssSuffixes.RESOLUTION_SUFFIXES);

  @NonNls
  private static final Set<String> FREQUENCY_SUFFIXES = toLowerCase(CssSuffixes.FREQUENCY_SUFFIXES);

  @NonNls
  private static final Set<String> TIME_SUFFIXES = toLowerCase(CssSuffixes.TIME_SUFFIXES);

  @NonNls
  private static final Set<String> ANGLE_SUFFIXES = toLowerCase(CssSuffixes.ANGLE_SUFFIXES);

  /**
   * Cached result, or null when not yet computed or after clearCaches; two threads may both
   * compute it, and the last write wins.
   */
  private volatile CssTermType myTermType;

  public CssTermImpl() {
    super(CssElementTypes.CSS_TERM);
  }

  /**
   * The HashSet is sized to the input length; entries that differ only in case collapse into one
   * element.
   */
  private static Set<String> toLowerCase(final String... strings) {
    final Set<String> result = new HashSet<>(strings.length);

    for (final String str : strings) {
      result.add(StringUtil.toLowerCase(str));
    }

    return result;
  }

  @Override
  @NotNull
  public CssTermType getTermType() {
    // Reading the volatile field once into a local keeps the null check and the return on the same
    // value even if clearCaches runs concurrently.
    CssTermType type = myTermType;

    if (type == null) {
      myTermType = type = _calcTermType();
    }

    // _calcTermType never returns null, so this fallback only logs and stores
    // IDENT if that changes.
    if (type == null) {
      LOG.info(String.format("Unknown CSS Term: %s", getText()));

      myTermType = type = CssTermTypes.IDENT;
    }

    return type;
  }

  @Override
  public void clearCaches() {
    // Dropping the cached type makes the next getTermType recompute it from the current tree.
    myTermType = null;
    super.clearCaches();
  }

  private CssTermType _calcTermType() {
    // During completion this node may be a copy, so the original element is classified when one
    // exists; otherwise this node itself is used.
    CssTerm term = CompletionUtilCoreImpl.getOriginalElement(this);
    term = term == null ? this : term;

    final PsiElement parent = term.getParent();
    PsiElement child = term.getFirstChild();

    // A leading plus token is skipped, so "+5" is classified the same way as "5".
    if (child != null && child.getNode().getElementType() == CssElementTypes.CSS_PLUS) {
      child = child.getNextSibling();
    }

    if (child != null) {
      final ASTNode astNode = child.getNode();

      if (astNode != null) {
        final IElementType type = astNode.getElementType();

        final ASTNode firstTreeChild = astNode.getFirstChildNode();
        final ASTNode lastTreeChild = astNode.getLastChildNode();

        final PsiElement prevLeaf = PsiTreeUtil.prevLeaf(child);

        // afterMinus holds when this term is nested in another term and the leaf just before its
        // first child is a minus token; such terms skip the positive branches and are handled as
        // negative numbers using this term itself.
        final boolean afterMinus = parent instanceof CssTerm && prevLeaf != null && prevLeaf.getNode().getElementType() == CssElementTypes.CSS_MINUS;

        // Number terms: a lone number gives NUMBER; a number followed by an identifier is typed by
        // its suffix, and "10foo" with an unknown suffix gives NUMBER_WITH_UNKNOWN_UNIT; a
        // trailing percent gives PERCENTAGE. Other shapes fall through to IDENT.
        if (!afterMinus && CssElementTypes.CSS_NUMBER_TERM == type) {
          if (CssElementTypes.CSS_NUMBER == firstTreeChild.getElementType()) {
            if (firstTreeChild == lastTreeChild) {
              return CssTermTypes.NUMBER;
            }
            else if (CssElementTypes.CSS_IDENT == lastTreeChild.getElementType()) {
              final CssTermType suffixType = CssTermTypeUtil.getTypeBySuffix(lastTreeChild.getText());
              return suffixType == CssTermType.UNKNOWN ? CssTermTypes.NUMBER_WITH_UNKNOWN_UNIT : suffixType;
            }
            else if (CssElementTypes.CSS_PERCENT == lastTreeChild.getElementType()) {
              return CssTermTypes.PERCENTAGE;
            }
          }
        }
        else if (!afterMinus && CssElementTypes.CSS_MINUS != type) {
          if (CssElementTypes.CSS_HASH == type) {
            // A hash counts as a color only with 3, 4, 6 or 8 hex digits, so "#fff" is COLOR and
            // "#fffff" (5 digits) is IDENT.
            return matchHashColor() ? CssTermTypes.COLOR : CssTermTypes.IDENT;
          }
          else if (CssElementTypes.CSS_UNICODE_RANGE == type) {
            return CssTermTypes.UNICODE_RANGE;
          }
          // For functions, the function token's text is checked case-insensitively against the
          // color functions, then against rect, counter and var; any other function reports its
          // own getType.
          if (child instanceof CssFunction) {
            if (CssElementTypes.CSS_FUNCTION_TOKEN == firstTreeChild.getElementType()) {
              @NonNls final String text = firstTreeChild.getText();

              if (CssConstants.COLOR_FUNCTIONS.contains(StringUtil.toLowerCase(text))) {
                return CssTermTypes.COLOR;
              }
              if ("rect".equalsIgnoreCase(text)) {
                return CssTermTypes.RECT;
              }
              if ("counter".equalsIgnoreCase(text)) {
                return CssTermTypes.COUNTER;
              }
              if ("var".equalsIgnoreCase(text)) {
                return CssTermTypes.VAR;
              }
            }

            return ((CssFunction)child).getType();
          }
          else if (parent != null && parent.getNode().getElementType() == CssElementTypes.CSS_URI && type == CssElementTypes.CSS_STRING) {
            return CssTermTypes.URI;
          }
          else if (CssElementTypes.CSS_STRING == type) {
            return CssTermTypes.STRING;
          }
          else if (CssElementTypes.CSS_URI == type) {
            return CssTermTypes.URI;
          }
          else if (CssElementTypes.CSS_IDENT == type) {
            // The whole term text is lowercased, so "Red" and "red" match alike; an identifier
            // that is neither a named nor a system color ends as IDENT.
            final String colorName = StringUtil.toLowerCase(getText());

            if (ColorMap.getHexCodeForColorName(colorName) != null || ColorMap.isSystemColorName(colorName)) {
              return CssTermTypes.COLOR;
            }
          }
        }
        else {
          // After a minus token the number is the next sibling; in the afterMinus case it is this
          // term. A term wrapper is unwrapped to its first child before the node type is checked.
          PsiElement numberTerm = afterMinus ? this : child.getNextSibling();

          if (numberTerm instanceof CssTerm) {
            numberTerm = numberTerm.getFirstChild();
          }

          if (numberTerm != null) {
            final ASTNode node = numberTerm.getNode();

            if (node != null && CssElementTypes.CSS_NUMBER_TERM == node.getElementType()) {
              final ASTNode lastNumberTermNode = node.getLastChildNode();

              if (lastNumberTermNode != null) {
                if (CssElementTypes.CSS_IDENT == lastNumberTermNode.getElementType()) {
                  final String lengthSuffixText = StringUtil.toLowerCase(lastNumberTermNode.getText());

                  // Length and angle suffixes get dedicated negative types; any other identifier
                  // suffix is typed by getTypeBySuffix, with unknown ones giving
                  // NUMBER_WITH_UNKNOWN_UNIT.
                  if (LENGTH_SUFFIXES.contains(lengthSuffixText)) {
                    return CssTermTypes.NEGATIVE_LENGTH;
                  }
                  else if (ANGLE_SUFFIXES.contains(lengthSuffixText)) {
                    return CssTermTypes.NEGATIVE_ANGLE;
                  }

                  @SuppressWarnings("UnnecessaryLocalVariable") final String suffixText = StringUtil.toLowerCase(lastNumberTermNode.getText());
                  final CssTermType suffixType = CssTermTypeUtil.getTypeBySuffix(suffixText);

                  return suffixType == CssTermType.UNKNOWN ? CssTermTypes.NUMBER_WITH_UNKNOWN_UNIT : suffixType;
                }
                else if (CssElementTypes.CSS_PERCENT == lastNumberTermNode.getElementType()) {
                  return CssTermTypes.NEGATIVE_PERCENTAGE;
                }
                else if (CssElementTypes.CSS_NUMBER == lastNumberTermNode.getElementType()) {
                  return CssTermTypes.NEGATIVE_NUMBER;
                }
              }
            }
          }
        }
      }
    }

    // Reached when no rule matched, including a term with no children.
    return CssTermTypes.IDENT;
  }

  private boolean matchHashColor() {
    final String s = StringUtil.toLowerCase(getText());
    // The text is lowercased first so uppercase hex digits also match, and matches() requires the
    // whole text to fit the pattern.
    return s.matches("#([0-9a-f]{3}|[0-9a-f]{4}|[0-9a-f]{6}|[0-9a-f]{8})$");
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // CSS visitors get the specific callback; any other visitor gets the generic visitElement.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssTerm(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}

/*
 * Reads a function call's name from its first identifier or function token and its arguments from
 * the term list child. It derives a result type for math functions by requiring every typed
 * argument to agree once its sign is dropped.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssConstants;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssOperation;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.impl.util.table.CssVendorSpecificPropertyUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "name(arguments)": the function token holds the name, the arguments are a term list.
 */
public class CssFunctionImpl extends CssElementImpl implements CssFunction {
  public CssFunctionImpl() {
    super(CssElementTypes.CSS_FUNCTION);
  }

  @Override
  public @NotNull String getName() {
    final PsiElement token = getToken(CssElementTypes.NAME_TOKEN_TYPES);
    // An empty string, not null, when no name token is a direct child.
    return token != null ? token.getText() : "";
  }

  @Override
  public @Nullable CssTermList getValue() {
    // Null when no term list is a direct child, which getType treats as UNKNOWN.
    return getChildOfType(CssTermList.class);
  }

  /**
   * A math function has the type its arguments share, signs aside; UNKNOWN when they differ and
   * for other functions.
   */
  @Override
  public @NotNull CssTermType getType() {
    // The vendor prefix and the case are dropped first, so a prefixed or upper-case spelling of a
    // math function is still recognised.
    final String name = StringUtil.toLowerCase(CssVendorSpecificPropertyUtil.getElementNameWithoutVendorPrefix(getName()));
    final CssTermList value = getValue();
    if (!CssConstants.MATH_FUNCTIONS.contains(name) || value == null) {
      return CssTermType.UNKNOWN;
    }
    CssTermType result = null;
    // Children that are neither terms nor operations give a null type and are skipped.
    for (PsiElement argument : value.getChildren()) {
      final CssTermType type = argument instanceof CssTerm ? ((CssTerm)argument).getTermType()
                               : argument instanceof CssOperation ? ((CssOperation)argument).getTermType() : null;
      if (type == null) {
        continue;
      }
      final CssTermType abs = CssTermTypeEvaluationUtils.abs(type);
      // Two typed arguments whose types differ after abs end the loop at once with UNKNOWN; equal
      // types leave the result as it is.
      if (result != null && result != abs) {
        return CssTermType.UNKNOWN;
      }
      result = abs;
    }
    // When there is no typed argument at all, the result is also UNKNOWN.
    return result != null ? result : CssTermType.UNKNOWN;
  }
}

package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses the arguments of math functions such as calc(): sums of products of operands, where an
 * operand is a term (a number with its unit, an identifier, a function call or a parenthesized
 * expression) or a negated operand. Each binary operator gives a CSS_BINARY_OPERATION holding both
 * operands, each negation a CSS_UNARY_OPERATION.
 */
public class CssMathParser {
  public static final TokenSet OPERATORS =
    TokenSet.create(CssElementTypes.CSS_PLUS, CssElementTypes.CSS_MINUS, CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH);

  private static final TokenSet SUM_OPERATORS = TokenSet.create(CssElementTypes.CSS_PLUS, CssElementTypes.CSS_MINUS);
  private static final TokenSet PRODUCT_OPERATORS = TokenSet.create(CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH);

  private final @NotNull CssParser myParser;

  public CssMathParser(@NotNull CssParser parser) {
    myParser = parser;
  }

  /** Parses one math argument at the current token; reports a missing term when there is none. */
  public void parse() {
    if (parseSum() == null) {
      termExpected();
    }
  }

  private @Nullable PsiBuilder.Marker parseSum() {
    return parseBinary(SUM_OPERATORS);
  }

  private @Nullable PsiBuilder.Marker parseBinary(@NotNull TokenSet operators) {
    // Sums are built from products, so "*" and "/" bind tighter: "1 + 2 * 3" is 1 + (2 * 3).
    PsiBuilder.Marker left = operators == SUM_OPERATORS ? parseBinary(PRODUCT_OPERATORS) : parseOperand();
    while (left != null && operators.contains(myParser.getTokenType()) && !isSignedNumberStart()) {
      // precede wraps the finished left side, so "1 - 2 - 3" nests as (1 - 2) - 3.
      final PsiBuilder.Marker operation = left.precede();
      myParser.addToken();
      // A missing right operand is reported, but the operation is still closed over what was read.
      if ((operators == SUM_OPERATORS ? parseBinary(PRODUCT_OPERATORS) : parseOperand()) == null) {
        termExpected();
      }
      operation.done(CssElementTypes.CSS_BINARY_OPERATION);
      left = operation;
    }
    return left;
  }

  /** A sign right before a number, with whitespace before the sign, is the number's own: "1px -2px" is two terms. */
  private boolean isSignedNumberStart() {
    // rawLookup(1) being the number means the sign touches it. So "1 -2" is two terms, while "1 -
    // 2" and "1-2" are subtraction.
    return myParser.rawLookup(1) == CssElementTypes.CSS_NUMBER && myParser.hasWhitespaceBefore();
  }

  private @Nullable PsiBuilder.Marker parseOperand() {
    final IElementType type = myParser.getTokenType();
    // A sign not touching a number is a unary operation, as in "-foo" or "- 2".
    if ((type == CssElementTypes.CSS_MINUS || type == CssElementTypes.CSS_PLUS) && myParser.rawLookup(1) != CssElementTypes.CSS_NUMBER) {
      final PsiBuilder.Marker operation = myParser.createCompositeElement();
      myParser.addToken();
      if (parseOperand() == null) {
        termExpected();
      }
      operation.done(CssElementTypes.CSS_UNARY_OPERATION);
      return operation;
    }

    final PsiBuilder.Marker term = myParser.createCompositeElement();
    if (type == CssElementTypes.CSS_LPAREN) {
      myParser.addToken();
      // Parenthesized content recurses into parse, which reports an empty "()" itself.
      parse();
      addRParenOrError();
    }
    else if (type == CssElementTypes.CSS_NUMBER || type == CssElementTypes.CSS_MINUS || type == CssElementTypes.CSS_PLUS) {
      // A sign touching the number goes into the term: "-2px".
      if (type != CssElementTypes.CSS_NUMBER) myParser.addToken();
      final PsiBuilder.Marker number = myParser.createCompositeElement();
      myParser.addToken();
      // Read raw, so "2 px" does not take "px" as the unit. "%" is its own token, so "50%" is
      // NUMBER then PERCENT.
      final IElementType unit = myParser.rawLookup(0);
      if (unit == CssElementTypes.CSS_IDENT || unit == CssElementTypes.CSS_PERCENT) myParser.addToken();
      number.done(CssElementTypes.CSS_NUMBER_TERM);
    }
    else if (!myParser.parseFunction(true)) {
      if (!myParser.isIdent()) {
        term.drop();
        return null;
      }
      myParser.addToken();
    }
    term.done(CssElementTypes.CSS_TERM);
    return term;
  }

  private void addRParenOrError() {
    if (myParser.getTokenType() == CssElementTypes.CSS_RPAREN) {
      myParser.addToken();
    }
    else {
      myParser.createCompositeElement().error(CssBundle.message("parsing.error.closing.parenthesis.expected"));
    }
  }

  private void termExpected() {
    myParser.createCompositeElement().error(CssBundle.message("parsing.error.term.expected"));
  }
}

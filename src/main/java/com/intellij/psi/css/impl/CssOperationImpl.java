/*
 * PSI element for an arithmetic expression inside CSS math. It infers the result term type from
 * the operands' types and the operator. Operands are found by skipping parentheses and whitespace
 * from each end of the children, so for a binary operation the first and last remaining children
 * are the left and right terms. A unary operation takes its type from its single trailing operand.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssOperation;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.impl.parsing.CssMathParser;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssOperationImpl extends CssElementImpl implements CssOperation {
  protected CssOperationImpl(final @NotNull IElementType operation) {
    super(operation);
  }

  @Override
  public void accept(final @NotNull PsiElementVisitor visitor){
    if (visitor instanceof CssElementVisitor){
      ((CssElementVisitor)visitor).visitCssOperation(this);
    }
    else{
      super.accept(visitor);
    }
  }

  public @NotNull CssTermType getTermType(){
    // Skip any opening parentheses and whitespace so that first lands on the left operand, for
    // example the 2 in "( 2 * 3 )".
    PsiElement first = getFirstChild();

    while(first != null
                 && (first.getNode().getElementType() == CssElementTypes.CSS_LPAREN
                    || first.getNode().getElementType() == CssElementTypes.CSS_WHITE_SPACE)){
      first = first.getNextSibling();
    }

    final PsiElement second = getSecondTerm();
    final IElementType elementType = getElementType();

    // For a unary operation, the last non-parenthesis child is the operand, and its type passes
    // through unchanged.
    if (elementType == CssElementTypes.CSS_UNARY_OPERATION) {
      if (second instanceof CssTerm) {
        return ((CssTerm)second).getTermType();
      }
    }
    else {
      if (first instanceof CssTerm && second instanceof CssTerm){
        final CssTermType firstTermType = CssTermTypeEvaluationUtils.abs(((CssTerm)first).getTermType());
        final CssTermType secondTermType = CssTermTypeEvaluationUtils.abs(((CssTerm)second).getTermType());

        if (firstTermType == CssTermType.AS_NEEDED || secondTermType == CssTermType.AS_NEEDED) {
          return CssTermType.AS_NEEDED;
        }

        if (firstTermType == CssTermType.UNKNOWN || secondTermType == CssTermType.UNKNOWN) {
          return CssTermType.UNKNOWN;
        }

        // A percentage combined with a plain number or integer stays a percentage, as in 50% * 2.
        // Combined with any other type, it yields that other type.
        if (firstTermType == CssTermTypes.PERCENTAGE) {
          return numberOrInteger(secondTermType) ? CssTermTypes.PERCENTAGE : secondTermType;
        }

        if (secondTermType == CssTermTypes.PERCENTAGE) {
          return numberOrInteger(firstTermType) ? CssTermTypes.PERCENTAGE : firstTermType;
        }

        final PsiElement operatorElement = getToken(CssMathParser.OPERATORS);
        final IElementType operator = operatorElement != null ? operatorElement.getNode().getElementType() : null;

        // For addition and subtraction, matching types are kept. Integer plus number widens to
        // NUMBER, so 1 + 2.5 gives NUMBER. A number, an integer or a VAR on one side defers to the
        // type on the other side.
        if (operator == CssElementTypes.CSS_MINUS || operator == CssElementTypes.CSS_PLUS) {
          if (firstTermType == secondTermType) {
            return firstTermType;
          }
          if (firstTermType == CssTermTypes.NUMBER) {
            return secondTermType == CssTermTypes.INTEGER ? CssTermTypes.NUMBER : secondTermType;
          }
          if (secondTermType == CssTermTypes.NUMBER) {
            return firstTermType == CssTermTypes.INTEGER ? CssTermTypes.NUMBER : firstTermType;
          }
          if (firstTermType == CssTermTypes.INTEGER) {
            return secondTermType;
          }
          if (secondTermType == CssTermTypes.INTEGER) {
            return firstTermType;
          }
          if (firstTermType == CssTermTypes.VAR) {
            return secondTermType;
          }
          if (secondTermType == CssTermTypes.VAR) {
            return firstTermType;
          }
        }
        else if (operator == CssElementTypes.CSS_ASTERISK) {
          // For multiplication, a number or integer times a VAR gives VAR. Otherwise a number,
          // integer or VAR on the right keeps the left type, as in 10px * 2, and any other right
          // operand decides the type, as in 2 * 10px.
          return (numberOrInteger(firstTermType) && secondTermType == CssTermTypes.VAR) ? secondTermType
                                                                     : numberOrInteger(secondTermType) || secondTermType == CssTermTypes.VAR ? firstTermType
                                                                                                                          : secondTermType;
        }
        else if (operator == CssElementTypes.CSS_SLASH) {
          // For division, an integer divided by a number gives NUMBER, and every other case keeps
          // the left operand's type.
          return secondTermType == CssTermTypes.NUMBER && firstTermType == CssTermTypes.INTEGER ? CssTermTypes.NUMBER : firstTermType;
        }
      }
    }


    // This is reached when operands are missing or are not terms, when the operator is absent or
    // unknown, or when two additive operands have unrelated types such as two different
    // dimensions.
    return CssTermType.UNKNOWN;
  }

  private static boolean numberOrInteger(final CssTermType termType) {
    return termType == CssTermTypes.INTEGER || termType == CssTermTypes.NUMBER;
  }

  /**
   * This mirrors the leading scan. It walks back past closing parentheses and whitespace to find
   * the right-hand operand, or the operand of a unary operation.
   */
  private @Nullable PsiElement getSecondTerm(){
    PsiElement last = getLastChild();

    while(last != null
                && (last.getNode().getElementType() == CssElementTypes.CSS_RPAREN
                   || last.getNode().getElementType() == CssElementTypes.CSS_WHITE_SPACE)){
      last = last.getPrevSibling();
    }

    return last;
  }

}

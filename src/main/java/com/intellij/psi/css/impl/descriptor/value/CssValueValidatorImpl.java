/*
 * Checks whether one CSS PSI term fits a value descriptor. isValid seeds a shared boolean Ref with
 * true, gives it and the term to a visitor, lets the descriptor accept that visitor, and returns
 * whatever the visitor last stored. Each visit method judges the term mostly by its CssTermType
 * and overwrites the Ref. Inline, position and property-reference descriptors resolve further
 * descriptors through the provider and match them again with a CssValueDescriptorMapper built
 * around the term, while visitValue applies exclusions and the var(), env() and calc() allowances.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.css.util.CssConstants;
import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssExpression;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssOperation;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.table.CssVendorSpecificPropertyUtil;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssValueValidatorImpl implements CssValueValidator {

  /**
   * Supplies named value descriptors, property descriptors and color-term recognition to the
   * visitor.
   */
  @NotNull
  private final CssElementDescriptorProvider myElementDescriptorProvider;

  public CssValueValidatorImpl(@NotNull CssElementDescriptorProvider elementDescriptorProvider) {
    myElementDescriptorProvider = elementDescriptorProvider;
  }

  /**
   * Plain numbers, negative numbers and integers all count, so a NUMBER term such as "2.5" passes
   * this test too.
   */
  private static boolean isIntegerType(@NotNull CssTermType termType) {
    return termType == CssTermTypes.NEGATIVE_NUMBER || termType == CssTermTypes.NUMBER || termType == CssTermTypes.INTEGER;
  }

  @Override
  public boolean isValid(@Nullable PsiElement term, @NotNull CssValueDescriptor valueDescriptor) {
    // Starts as true, so a descriptor whose visit never writes the Ref leaves the term valid.
    Ref<Boolean> result = Ref.create(true);
    CssValueDescriptorVisitorImpl visitor = new CssValueValidatingDescriptorVisitor(result, term);
    
    valueDescriptor.accept(visitor);
    
    return result.get();
  }
  
  /**
   * Non-static so it can reach myElementDescriptorProvider; myResult is the same Ref object that
   * isValid reads after accept returns.
   */
  private class CssValueValidatingDescriptorVisitor extends CssValueDescriptorVisitorImpl {

    private final Ref<Boolean> myResult;
    private final PsiElement myTerm;

    CssValueValidatingDescriptorVisitor(Ref<Boolean> result, PsiElement term) {
      myResult = result;
      myTerm = term;
    }
    
    @Override
    public void visitGroupValue(@NotNull CssGroupValue groupValue) {
      // A group fails only for a missing term; everything else is left to the superclass.
      myResult.set(myTerm != null);
      super.visitGroupValue(groupValue);
    }

    @Override
    public void visitAnyValue(@NotNull CssAnyValue anyValue) {
      // A term whose text is empty or only whitespace, such as "  ", fails.
      myResult.set(myTerm != null && !StringUtil.isEmptyOrSpaces(myTerm.getText()));
      super.visitAnyValue(anyValue);
    }

    @Override
    public void visitAngleValue(@NotNull CssAngleValue angleValue) {
      // Besides ANGLE and NEGATIVE_ANGLE terms, a unitless zero accepted by isZero also counts as
      // an angle.
      myResult.set(myTerm != null && getTermType() == CssTermTypes.ANGLE || getTermType() == CssTermTypes.NEGATIVE_ANGLE || isZero());
      super.visitAngleValue(angleValue);
    }

    @Override
    public void visitColorValue(@NotNull CssColorValue colorValue) {
      // A term passes either by its COLOR term type or when the provider's isColorTerm accepts it
      // as a CssTerm.
      myResult.set(myTerm != null && (
        getTermType() == CssTermTypes.COLOR || 
        myTerm instanceof CssTerm && myElementDescriptorProvider.isColorTerm((CssTerm)myTerm))
      );
      super.visitColorValue(colorValue);
    }

    @Override
    public void visitFrequencyValue(@NotNull CssFrequencyValue frequencyValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.FREQUENCY);
      super.visitFrequencyValue(frequencyValue);
    }

    @Override
    public void visitFunctionValue(@NotNull CssFunctionInvocationValue functionValue) {
      PsiElement firstChild = myTerm.getFirstChild();
      PsiElement lastChild = myTerm.getLastChild();
      String functionName = functionValue.getFunctionName();
      boolean functionMatched = false;
      // Only a term made of exactly one child that is a CssFunction can match; names compare
      // ignoring case, both as written and with any vendor prefix removed.
      if (firstChild == lastChild && firstChild instanceof CssFunction) {
        functionMatched =
          functionName.equalsIgnoreCase(((CssFunction)firstChild).getName()) ||
          functionName.equalsIgnoreCase(CssVendorSpecificPropertyUtil.getElementNameWithoutVendorPrefix(((CssFunction)firstChild).getName()));
      }
      // Fallback for url: the single child's text must begin with "url(", compared with exact
      // case.
      if (!functionMatched && "url".equalsIgnoreCase(functionName)) {
        functionMatched = firstChild != null && firstChild == lastChild && StringUtil.startsWith(firstChild.getText(), "url(");
      }
      myResult.set(functionMatched);
      super.visitFunctionValue(functionValue);
    }

    @Override
    public void visitIdValue(@NotNull CssIdValue idValue) {
      if (myTerm == null) {
        myResult.set(false);
      }
      else {
        PsiElement firstChild = myTerm.getFirstChild();
        // The term must start with a CSS_HASH token, as in "#main".
        myResult.set(firstChild != null && firstChild.getNode().getElementType() == CssElementTypes.CSS_HASH);
      }
      super.visitIdValue(idValue);
    }

    @Override
    public void visitInlineValue(@NotNull CssInlineValue inlineValue) {
      // Passes null as the second argument to the lookup. A candidate counts only when the mapper
      // reports a match and myResult is still true at that moment; the first such candidate
      // returns early, skipping the superclass call. No candidate, or an empty collection, gives
      // false.
      Collection<? extends CssValueDescriptor> inlineValues = myElementDescriptorProvider.getNamedValueDescriptors(inlineValue.getRefId(), null);
      for (CssValueDescriptor cssValueDescriptor : inlineValues) {
        if (createMapper().mapValue(cssValueDescriptor).isMatched() && myResult.get()) {
          return;
        } 
      }
      myResult.set(false);
      super.visitInlineValue(inlineValue);
    }

    @Override
    public void visitIntegerValue(@NotNull CssIntegerValue integerValue) {
      myResult.set(myTerm != null && isIntegerType(getTermType()));
      super.visitIntegerValue(integerValue);
    }

    @Override
    public void visitExpressionValue(@NotNull CssExpressionValue expressionValue) {
      // Operations always pass; length-like or integer-typed terms pass too, and any other term
      // leaves myResult as it was.
      if (myTerm instanceof CssOperation) {
        myResult.set(true);
      } 
      else if (isLength() || isIntegerType(getTermType())) {
        myResult.set(true);
      }
      super.visitExpressionValue(expressionValue);
    }

    @Override
    public void visitJavaScriptValue(@NotNull CssJavaScriptValue javaScriptValue) {
      // instanceof is false for a null term, so a missing term fails.
      myResult.set(myTerm instanceof CssExpression);
      super.visitJavaScriptValue(javaScriptValue);
    }

    @Override
    public void visitLengthValue(@NotNull CssLengthValue lengthValue) {
      myResult.set(myTerm != null && isLength());
      super.visitLengthValue(lengthValue);
    }
    
    /**
     * FLEX terms and a unitless zero both count as lengths here.
     */
    private boolean isLength() {
      return getTermType() == CssTermTypes.LENGTH || getTermType() == CssTermTypes.NEGATIVE_LENGTH || getTermType() == CssTermTypes.FLEX || isZero(); 
    }
    
    private boolean isZero() {
      // getTermType returns UNKNOWN for a null term, so textMatches is reached only for a real
      // term; only the exact texts "0" and "-0" qualify, not "0.0" or "00".
      return isIntegerType(getTermType()) && (myTerm.textMatches("0") || myTerm.textMatches("-0"));
    }

    @Override
    public void visitNameValue(@NotNull CssNameValue nameValue) {
      String expectedValue = nameValue.getValue();
      CssTermType termType = getTermType();
      // Rejects hash tokens and accepts only IDENT or COLOR term types before comparing the text.
      myResult.set(
        myTerm != null && 
        myTerm.getNode().getElementType() != CssElementTypes.CSS_HASH && 
        (termType == CssTermTypes.IDENT || termType == CssTermTypes.COLOR) && 
        termMatches(nameValue, expectedValue, myTerm.getText())
      );
      super.visitNameValue(nameValue);
    }

    private static boolean termMatches(@NotNull CssNameValue nameValue, @Nullable String expectedValue, @NotNull String termText) {
      // With no expected value, any text not starting with '#' matches; otherwise the comparison
      // follows the descriptor's case flag, so "AUTO" matches "auto" only when isCaseSensitive is
      // false.
      return expectedValue == null && !StringUtil.startsWithChar(termText, '#') || Comparing.strEqual(termText, expectedValue, nameValue.isCaseSensitive());
    }

    @Override
    public void visitNumberValue(@NotNull CssNumberValue numberValue) {
      myResult.set(myTerm != null && (getTermType() == CssTermTypes.NUMBER || getTermType() == CssTermTypes.NEGATIVE_NUMBER));
      super.visitNumberValue(numberValue);
    }

    @Override
    public void visitPercentageValue(@NotNull CssPercentageValue percentageValue) {
      myResult.set(myTerm != null && (getTermType() == CssTermTypes.PERCENTAGE || getTermType() == CssTermTypes.NEGATIVE_PERCENTAGE));
      super.visitPercentageValue(percentageValue);
    }

    @Override
    public void visitResolutionValue(@NotNull CssResolutionValue resolutionValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.RESOLUTION);
      super.visitResolutionValue(resolutionValue);
    }

    @Override
    public void visitPositionValue(@NotNull CssPositionValue positionValue) {
      // Passes the position descriptor to visitInlineValue, so it resolves through its ref id like
      // any inline value.
      visitInlineValue(positionValue);
    }

    @Override
    public void visitPropertyReferenceValue(@NotNull CssPropertyReferenceValue propertyReferenceValue) {
      // Descriptors are looked up for the referenced property in the context of the term, and each
      // candidate follows the same rule as in visitInlineValue.
      Collection<? extends CssPropertyDescriptor> propertyDescriptors = 
        myElementDescriptorProvider.findPropertyDescriptors(propertyReferenceValue.getPropertyName(), myTerm);
      for (CssPropertyDescriptor propertyDescriptor : propertyDescriptors) {
        if (createMapper().mapValue(propertyDescriptor.getValueDescriptor()).isMatched() && myResult.get()) {
          return;
        }
      }
      myResult.set(false);
      super.visitPropertyReferenceValue(propertyReferenceValue);
    }

    @Override
    public void visitStringValue(@NotNull CssStringValue stringValue) {
      String value = stringValue.getValue();
      // A null expected value accepts any STRING term; otherwise the text must be the value in
      // single quotes, in double quotes or bare, so "abc" matches 'abc', "abc" and abc.
      myResult.set(
        myTerm != null && 
        getTermType() == CssTermTypes.STRING && 
        (
          value == null || 
          myTerm.textMatches("\'" + value + "\'") || 
          myTerm.textMatches("\"" + value + "\"") || 
          myTerm.textMatches(value)
        )
      );
      super.visitStringValue(stringValue);
    }

    @Override
    public void visitTextValue(@NotNull CssTextValue textValue) {
      // Compares the term's whole text with the descriptor text, ignoring case.
      myResult.set(myTerm != null && textValue.getValue().equalsIgnoreCase(myTerm.getText()));
      super.visitTextValue(textValue);
    }

    @Override
    public void visitTimeValue(@NotNull CssTimeValue timeValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.TIME);
      super.visitTimeValue(timeValue);
    }

    @Override
    public void visitUrangeValue(@NotNull CssUrangeValue urangeValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.UNICODE_RANGE);
      super.visitUrangeValue(urangeValue);
    }

    @Override
    public void visitUrlValue(@NotNull CssUrlValue urlValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.URI);
      super.visitUrlValue(urlValue);
    }

    @Override
    public void visitDecibelValue(@NotNull CssDecibelValue decibelValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.DECIBEL);
      super.visitDecibelValue(decibelValue);
    }

    @Override
    public void visitSemitonesValue(@NotNull CssSemitonesValue semitoneValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.SEMITONES);
      super.visitSemitonesValue(semitoneValue);
    }

    @Override
    public void visitFlexValue(@NotNull CssFlexValue flexValue) {
      myResult.set(myTerm != null && getTermType() == CssTermTypes.FLEX);
      super.visitFlexValue(flexValue);
    }
    
    @Override
    public void visitValue(@NotNull CssValueDescriptor value) {
      // Throws a ProcessCanceledException if the running progress has been canceled, so long
      // validations can be stopped.
      ProgressIndicatorProvider.checkCanceled();
      CssValueDescriptor exclusion = value.getExclusion();
      // A term that matches the exclusion descriptor fails whatever the earlier visit method
      // decided.
      if (exclusion != null && createMapper().mapValue(exclusion).isMatched()) {
        myResult.set(false);
        return;
      }
      // AS_NEEDED terms pass without any further checks.
      if (getTermType() == CssTermType.AS_NEEDED) {
        myResult.set(true);
        return;
      }
      PsiElement firstChild = myTerm.getFirstChild();
      PsiElement lastChild = myTerm.getLastChild();
      // Setting true for var() or env() does not return, so the calc check below still runs; when
      // neither case applies, the result from the specific visit method stands.
      if (firstChild == lastChild && firstChild instanceof CssFunction) {
        String functionName = ((CssFunction)firstChild).getName();
        // var() and env() can stand for any value
        if (functionName.equalsIgnoreCase("var") || functionName.equalsIgnoreCase("env")) {
          myResult.set(true);
        }
        CssFunction parentFunction = PsiTreeUtil.getParentOfType(myTerm, CssFunction.class);
        PsiElement functionElement = parentFunction != null ? parentFunction.getFirstChild() : null;
        // calc() passes when its enclosing function's first child text is one of
        // CssConstants.COLOR_FUNCTIONS.
        if (functionName.equalsIgnoreCase("calc") && functionElement != null && CssConstants.COLOR_FUNCTIONS.contains(functionElement.getText())) {
          myResult.set(true);
        }
      }
    }

    @NotNull
    private CssTermType getTermType() {
      // A null term or a non-CssTerm element gives UNKNOWN, which no type comparison above
      // accepts.
      return myTerm instanceof CssTerm ? ((CssTerm)myTerm).getTermType() : CssTermType.UNKNOWN;
    }

    @NotNull
    private CssValueDescriptorMapper createMapper() {
      // The search is non-strict, so the term itself is used when it is already a CssTermList; the
      // mapper gets the term together with the last deepest term of that list.
      CssTermList termList = PsiTreeUtil.getNonStrictParentOfType(myTerm, CssTermList.class);
      return new CssValueDescriptorMapper(myTerm, CssPsiUtilCore.getLastDeepestTerm(termList));
    }
    
  }
  
}

/*
 * A base visitor over value descriptors whose typed hooks each forward to a more general one, so a
 * subclass can override at the level it needs. Most kinds go straight to visitValue, an ALL group
 * passes through visitGroupValue first, and visitValue itself does nothing. Descriptor classes
 * such as CssUrangeValue and CssUrlValue call their typed hook only when the visitor is an
 * instance of this class. Overriding visitValue alone therefore catches every kind, while
 * overriding visitGroupValue catches both plain and ALL groups.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptorVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A visitor with one method per kind of value. Each defaults to visitValue, an ALL group to
 * visitGroupValue; a group's children are not visited (see CssGroupValue.acceptChildren).
 */
public class CssValueDescriptorVisitorImpl implements CssValueDescriptorVisitor {
  /**
   * Empty, so the chain of forwarding hooks ends here and a subclass that overrides nothing does
   * nothing for any value.
   */
  @Override
  public void visitValue(@NotNull CssValueDescriptor value) {
  }

  /**
   * A subclass that wants the children must iterate them itself, as
   * CssParameterInfoValueDescriptorsVisitor does.
   */
  public void visitGroupValue(@NotNull CssGroupValue groupValue) {
    visitValue(groupValue);
  }

  /**
   * Passes through visitGroupValue rather than straight to visitValue, so one override of
   * visitGroupValue covers ALL groups too.
   */
  public void visitGroupAllValue(@NotNull CssGroupAllValue groupValue) {
    visitGroupValue(groupValue);
  }

  public void visitAngleValue(@NotNull CssAngleValue angleValue) {
    visitValue(angleValue);
  }

  /**
   * Takes the public CssAnyValue interface rather than a class from this package.
   */
  public void visitAnyValue(@NotNull CssAnyValue anyValue) {
    visitValue(anyValue);
  }

  public void visitColorValue(@NotNull CssColorValue colorValue) {
    visitValue(colorValue);
  }

  public void visitDecibelValue(@NotNull CssDecibelValue decibelValue) {
    visitValue(decibelValue);
  }

  public void visitExpressionValue(@NotNull CssExpressionValue expressionValue) {
    visitValue(expressionValue);
  }

  public void visitFlexValue(@NotNull CssFlexValue flexValue) {
    visitValue(flexValue);
  }

  public void visitFrequencyValue(@NotNull CssFrequencyValue frequencyValue) {
    visitValue(frequencyValue);
  }

  public void visitFunctionValue(@NotNull CssFunctionInvocationValue functionValue) {
    visitValue(functionValue);
  }

  public void visitIdValue(@NotNull CssIdValue idValue) {
    visitValue(idValue);
  }

  public void visitInlineValue(@NotNull CssInlineValue inlineValue) {
    visitValue(inlineValue);
  }

  public void visitIntegerValue(@NotNull CssIntegerValue integerValue) {
    visitValue(integerValue);
  }

  public void visitJavaScriptValue(@NotNull CssJavaScriptValue javaScriptValue) {
    visitValue(javaScriptValue);
  }

  public void visitLengthValue(@NotNull CssLengthValue lengthValue) {
    visitValue(lengthValue);
  }

  public void visitNameValue(@NotNull CssNameValue nameValue) {
    visitValue(nameValue);
  }

  public void visitNumberValue(@NotNull CssNumberValue numberValue) {
    visitValue(numberValue);
  }

  public void visitPercentageValue(@NotNull CssPercentageValue percentageValue) {
    visitValue(percentageValue);
  }

  public void visitPositionValue(@NotNull CssPositionValue positionValue) {
    visitValue(positionValue);
  }

  public void visitPropertyReferenceValue(@NotNull CssPropertyReferenceValue propertyReferenceValue) {
    visitValue(propertyReferenceValue);
  }

  public void visitResolutionValue(@NotNull CssResolutionValue resolutionValue) {
    visitValue(resolutionValue);
  }

  public void visitSelectorValue(@NotNull CssSelectorValue selectorValue) {
    visitValue(selectorValue);
  }

  public void visitSemitonesValue(@NotNull CssSemitonesValue semitonesValue) {
    visitValue(semitonesValue);
  }

  public void visitStringValue(@NotNull CssStringValue stringValue) {
    visitValue(stringValue);
  }

  public void visitTextValue(@NotNull CssTextValue textValue) {
    visitValue(textValue);
  }

  public void visitTimeValue(@NotNull CssTimeValue timeValue) {
    visitValue(timeValue);
  }

  /**
   * Reached from CssUrangeValue.accept.
   */
  public void visitUrangeValue(@NotNull CssUrangeValue urangeValue) {
    visitValue(urangeValue);
  }

  /**
   * Reached from CssUrlValue.accept.
   */
  public void visitUrlValue(@NotNull CssUrlValue urlValue) {
    visitValue(urlValue);
  }
}

/*
 * Builds modified copies of CSS value descriptors. Each public method assembles fresh
 * CssValueDescriptorData and CssCommonDescriptorData from the source descriptor, replacing one
 * aspect: the parent, the occurrence quantifiers with comma separation, or the common metadata. It
 * then passes both to create. create runs the ValueFactory visitor over the source, which rebuilds
 * a descriptor of the same concrete kind and keeps kind-specific fields such as a function name,
 * reference id or keyword. Group values are rebuilt recursively, each child copied through
 * withParent so it points at the new group.
 */
package com.intellij.psi.css.impl.util.scheme;

import com.intellij.openapi.util.Ref;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.descriptor.CssCommonDescriptorData;
import com.intellij.psi.css.impl.descriptor.value.CssAngleValue;
import com.intellij.psi.css.impl.descriptor.value.CssAnyValueImpl;
import com.intellij.psi.css.impl.descriptor.value.CssColorValue;
import com.intellij.psi.css.impl.descriptor.value.CssDecibelValue;
import com.intellij.psi.css.impl.descriptor.value.CssExpressionValue;
import com.intellij.psi.css.impl.descriptor.value.CssFlexValue;
import com.intellij.psi.css.impl.descriptor.value.CssFrequencyValue;
import com.intellij.psi.css.impl.descriptor.value.CssFunctionInvocationValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssIdValue;
import com.intellij.psi.css.impl.descriptor.value.CssInlineValue;
import com.intellij.psi.css.impl.descriptor.value.CssIntegerValue;
import com.intellij.psi.css.impl.descriptor.value.CssJavaScriptValue;
import com.intellij.psi.css.impl.descriptor.value.CssLengthValue;
import com.intellij.psi.css.impl.descriptor.value.CssNameValue;
import com.intellij.psi.css.impl.descriptor.value.CssNumberValue;
import com.intellij.psi.css.impl.descriptor.value.CssPercentageValue;
import com.intellij.psi.css.impl.descriptor.value.CssPositionValue;
import com.intellij.psi.css.impl.descriptor.value.CssPropertyReferenceValue;
import com.intellij.psi.css.impl.descriptor.value.CssResolutionValue;
import com.intellij.psi.css.impl.descriptor.value.CssSelectorValue;
import com.intellij.psi.css.impl.descriptor.value.CssSemitonesValue;
import com.intellij.psi.css.impl.descriptor.value.CssStringValue;
import com.intellij.psi.css.impl.descriptor.value.CssTextValue;
import com.intellij.psi.css.impl.descriptor.value.CssTimeValue;
import com.intellij.psi.css.impl.descriptor.value.CssUrangeValue;
import com.intellij.psi.css.impl.descriptor.value.CssUrlValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorData;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorVisitorImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static-only utility; every entry point returns a new descriptor, except the unchanged-quantifier
 * shortcut in withQuantifiers.
 */
public final class CssValueDescriptorModificator {

  /**
   * Private constructor so the utility is never instantiated.
   */
  private CssValueDescriptorModificator() {}

  /**
   * Copies every value-level setting except the parent, and copies common data as is. Unlike
   * withQuantifiers, it builds a new object even when newParent equals the current parent, so
   * callers always get a distinct instance.
   */
  @NotNull
  public static CssValueDescriptor withParent(@NotNull CssValueDescriptor descriptor, @Nullable CssValueDescriptor newParent) {
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(
            descriptor.isShowInCompletion(),
            descriptor.getMinOccur(),
            descriptor.getMaxOccur(),
            descriptor.getObsoleteVersion(),
            descriptor.getObsoleteTooltip(),
            newParent,
            descriptor.getExclusion(),
            descriptor.isCommaSeparated()
    );
    return create(descriptor, valueDescriptorData, copyCommonData(descriptor));
  }
  
  /**
   * Replaces minOccur, maxOccur and the comma flag together, keeping completion visibility,
   * obsolescence, parent and exclusion from the source.
   */
  @NotNull
  public static CssValueDescriptor withQuantifiers(@NotNull CssValueDescriptor descriptor, int minOccur, int maxOccur, boolean commaSeparated) {
    // Identity shortcut: with a source of min 1, max 1, not comma separated, withQuantifiers(d, 1,
    // 1, false) returns d itself, while withQuantifiers(d, 0, 1, false) falls through and builds a
    // copy. Callers must not assume a new instance.
    if (minOccur == descriptor.getMinOccur() && maxOccur == descriptor.getMaxOccur() && commaSeparated == descriptor.isCommaSeparated()) {
      return descriptor;
    }
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(
            descriptor.isShowInCompletion(),
            minOccur,
            maxOccur,
            descriptor.getObsoleteVersion(),
            descriptor.getObsoleteTooltip(),
            descriptor.getParent(),
            descriptor.getExclusion(),
            commaSeparated
    );
    return create(descriptor, valueDescriptorData, copyCommonData(descriptor));
  }
  
  /**
   * Merges metadata where the descriptor's own values take priority and newCommonData only fills
   * gaps. Value-level data, including the parent, is copied unchanged.
   */
  @NotNull
  public static CssValueDescriptor withCommonData(@NotNull CssValueDescriptor descriptor, @Nullable CssCommonDescriptorData newCommonData) {
    CssValueDescriptorData valueDescriptorData = new CssValueDescriptorData(
            descriptor.isShowInCompletion(),
            descriptor.getMinOccur(),
            descriptor.getMaxOccur(),
            descriptor.getObsoleteVersion(),
            descriptor.getObsoleteTooltip(),
            descriptor.getParent(),
            descriptor.getExclusion(),
            descriptor.isCommaSeparated()
    );
    CssCommonDescriptorData commonData;
    // A field counts as unset when the array is empty, the version is UNKNOWN, the URL is null or
    // the description is empty. Example: a descriptor with no browsers, version UNKNOWN and a
    // non-empty description takes browsers and version from newCommonData but keeps its own
    // description. Id and presentable name always come from the descriptor.
    if (newCommonData != null) {
      commonData = new CssCommonDescriptorData(descriptor.getId(),
              descriptor.getPresentableName(),
              descriptor.getAllowedContextTypes().length > 0 ? descriptor.getAllowedContextTypes() : newCommonData.allowedInRules,
              descriptor.getBrowsers().length > 0 ? descriptor.getBrowsers() : newCommonData.browsers,
              descriptor.getCssVersion() != CssElementDescriptor.CssVersion.UNKNOWN ? descriptor.getCssVersion() : newCommonData.cssVersion,
              descriptor.getSpecificationUrl() != null ? descriptor.getSpecificationUrl() : newCommonData.specificationUrl,
              !descriptor.getDescription().isEmpty() ? descriptor.getDescription() : newCommonData.description);
    }
    else {
      // Null newCommonData means nothing to merge, so this reduces to a plain copy like withParent
      // with the same parent.
      commonData = copyCommonData(descriptor);
    }
    return create(descriptor, valueDescriptorData, commonData);
  }
  
  /**
   * Snapshot of all seven common fields in constructor order. Shared by every path that does not
   * merge metadata.
   */
  private static CssCommonDescriptorData copyCommonData(CssValueDescriptor descriptor) {
    return new CssCommonDescriptorData(
            descriptor.getId(),
            descriptor.getPresentableName(),
            descriptor.getAllowedContextTypes(),
            descriptor.getBrowsers(),
            descriptor.getCssVersion(),
            descriptor.getSpecificationUrl(),
            descriptor.getDescription()
    );
  }

  /**
   * Produces a descriptor of the same runtime kind as the source by double dispatch: accept calls
   * the ValueFactory method that matches the source's type, and that method builds the
   * replacement.
   */
  @NotNull
  private static CssValueDescriptor create(CssValueDescriptor descriptor, CssValueDescriptorData valueDescriptorData, CssCommonDescriptorData commonDescriptorData) {
    // Visitor methods return void, so the built descriptor comes back through this holder.
    Ref<CssValueDescriptor> result = new Ref<CssValueDescriptor>();
    descriptor.accept(new ValueFactory(result, commonDescriptorData, valueDescriptorData));
    // Catches a descriptor kind for which no visit method here sets the result. With assertions
    // disabled, the null would instead be returned despite the @NotNull contract.
    assert !result.isNull();
    return result.get();
  }

  /**
   * Visitor that acts as a copy constructor per descriptor kind. Each override builds the same
   * concrete class from the prepared data objects, re-reading from the visited source only the
   * fields those objects do not hold.
   */
  private static class ValueFactory extends CssValueDescriptorVisitorImpl {

    /**
     * Written once per create call by whichever visit method dispatch selects.
     */
    private final Ref<? super CssValueDescriptor> myResult;
    /**
     * Both data objects are passed into the top-level descriptor built here. Group children get
     * their own data through withParent.
     */
    private final CssCommonDescriptorData myCommonDescriptorData;
    private final CssValueDescriptorData myValueDescriptorData;

    ValueFactory(Ref<? super CssValueDescriptor> result, CssCommonDescriptorData commonDescriptorData, CssValueDescriptorData valueDescriptorData) {
      myResult = result;
      myCommonDescriptorData = commonDescriptorData;
      myValueDescriptorData = valueDescriptorData;
    }

    @Override
    public void visitAngleValue(@NotNull CssAngleValue angleValue) {
      // Plain unit kinds such as angle need nothing from the source beyond the prepared data, so
      // the visited parameter is unused.
      myResult.set(new CssAngleValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitAnyValue(@NotNull CssAnyValue anyValue) {
      // CssAnyValue is visited by its interface type, so the copy is built with the concrete
      // CssAnyValueImpl.
      myResult.set(new CssAnyValueImpl(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitColorValue(@NotNull CssColorValue colorValue) {
      // Keeps the source's all-color-keywords-known flag, which neither data object carries.
      myResult.set(new CssColorValue(myCommonDescriptorData, myValueDescriptorData, colorValue.isAllColorKeywordsKnown()));
    }

    @Override
    public void visitExpressionValue(@NotNull CssExpressionValue expressionValue) {
      myResult.set(new CssExpressionValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitFrequencyValue(@NotNull CssFrequencyValue frequencyValue) {
      myResult.set(new CssFrequencyValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitFunctionValue(@NotNull CssFunctionInvocationValue functionValue) {
      // The function name belongs to the function descriptor itself and is carried over unchanged.
      myResult.set(new CssFunctionInvocationValue(functionValue.getFunctionName(), myCommonDescriptorData, myValueDescriptorData));
    }
    
    @Override
    public void visitGroupValue(@NotNull CssGroupValue groupValue) {
      // The group is created before its children because each child copy needs the new group as
      // its parent object.
      CssGroupValue newValue = CssGroupValue.create(
              myCommonDescriptorData,
              myValueDescriptorData,
              groupValue.isWhitespacesShouldBeIgnored(),
              groupValue.getValuesSeparator(),
              groupValue.getType(),
              false
      );
      // children are copied with the new group as their parent
      for (CssValueDescriptor valueDescriptor : groupValue.getChildren()) {
        // withParent calls create on the child, so a nested group re-enters visitGroupValue and is
        // rebuilt at every depth. Children keep their own quantifiers and common data; only the
        // parent changes.
        newValue.addChild(withParent(valueDescriptor, newValue));
      }
      // Published only after all children are attached, so callers never see a partially filled
      // group.
      myResult.set(newValue);
    }
    
    @Override
    public void visitInlineValue(@NotNull CssInlineValue inlineValue) {
      // The reference id is kept so the inline value still refers to the same target.
      myResult.set(new CssInlineValue(inlineValue.getRefId(), myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitIntegerValue(@NotNull CssIntegerValue integerValue) {
      myResult.set(new CssIntegerValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitJavaScriptValue(@NotNull CssJavaScriptValue javaScriptValue) {
      myResult.set(new CssJavaScriptValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitLengthValue(@NotNull CssLengthValue lengthValue) {
      myResult.set(new CssLengthValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitNameValue(@NotNull CssNameValue nameValue) {
      // Both the keyword text and its case-sensitivity flag are carried over. Dropping either
      // would change which inputs the copy matches.
      myResult.set(new CssNameValue(nameValue.getValue(), nameValue.isCaseSensitive(), myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitNumberValue(@NotNull CssNumberValue numberValue) {
      myResult.set(new CssNumberValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitPercentageValue(@NotNull CssPercentageValue percentageValue) {
      myResult.set(new CssPercentageValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitPositionValue(@NotNull CssPositionValue positionValue) {
      myResult.set(new CssPositionValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitPropertyReferenceValue(@NotNull CssPropertyReferenceValue propertyReferenceValue) {
      // Keeps the referenced property name, the only kind-specific field of this descriptor.
      myResult.set(new CssPropertyReferenceValue(propertyReferenceValue.getPropertyName(), myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitResolutionValue(@NotNull CssResolutionValue resolutionValue) {
      myResult.set(new CssResolutionValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitSelectorValue(@NotNull CssSelectorValue selectorValue) {
      myResult.set(new CssSelectorValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitStringValue(@NotNull CssStringValue stringValue) {
      // String and text values keep their literal value; everything else comes from the prepared
      // data.
      myResult.set(new CssStringValue(stringValue.getValue(), myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitTextValue(@NotNull CssTextValue textValue) {
      myResult.set(new CssTextValue(textValue.getValue(), myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitTimeValue(@NotNull CssTimeValue timeValue) {
      myResult.set(new CssTimeValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitUrangeValue(@NotNull CssUrangeValue urangeValue) {
      myResult.set(new CssUrangeValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitUrlValue(@NotNull CssUrlValue urlValue) {
      myResult.set(new CssUrlValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitDecibelValue(@NotNull CssDecibelValue decibelValue) {
      // Decibel, semitone, flex and id kinds, like the other unit kinds, carry only the shared
      // data.
      myResult.set(new CssDecibelValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitSemitonesValue(@NotNull CssSemitonesValue semitoneValue) {
      myResult.set(new CssSemitonesValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitFlexValue(@NotNull CssFlexValue flexValue) {
      myResult.set(new CssFlexValue(myCommonDescriptorData, myValueDescriptorData));
    }

    @Override
    public void visitIdValue(@NotNull CssIdValue idValue) {
      myResult.set(new CssIdValue(myCommonDescriptorData, myValueDescriptorData));
    }
  }
}

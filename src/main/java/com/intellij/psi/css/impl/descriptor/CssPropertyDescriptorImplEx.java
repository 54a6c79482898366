/*
 * Describes one CSS property. The superclass keeps the common data and the value grammar, and this
 * class adds the initial value, the applies-to and percentage texts, an inherited flag and the
 * media groups. These fields reach callers through getters and through the documentation builder,
 * which writes them as lines after the superclass's lines. Equality and hashing extend the
 * superclass's checks with most of these fields. Queries about shorthands, references and
 * completion variants give empty arrays, null or false.
 */
package com.intellij.psi.css.impl.descriptor;

import com.intellij.css.common.CssIcons;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPropertyInfo;
import com.intellij.psi.css.CssPropertyValue;
import com.intellij.psi.css.descriptor.CssMediaGroup;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.util.ArrayUtilRt;

import java.util.Arrays;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssPropertyDescriptorImplEx extends CssValueOwnerDescriptorImpl implements CssPropertyDescriptor {
  @Nullable
  private final String myInitialValue;
  /**
   * Stored as passed, with no copy, and handed back as is by getMediaGroups. If a caller changes
   * the array, this descriptor's equality and hash change too.
   */
  private final CssMediaGroup @NotNull [] myMediaGroups;

  @Nullable
  private final String myAppliesToValue;
  @Nullable
  private final String myPercentageValue;
  private final boolean myInherited;

  public CssPropertyDescriptorImplEx(@NotNull CssCommonDescriptorData commonDescriptorData,
                                     @NotNull CssValueDescriptor valueDescriptor,
                                     @Nullable String initialValue,
                                     @Nullable String appliesToValue,
                                     @Nullable String percentageValue,
                                     boolean inherited,
                                     final CssMediaGroup @NotNull [] mediaGroups) {
    // The superclass keeps the common data (id, presentable name and so on) and the value
    // descriptor used by getFormalSyntax and getValuesDescription.
    super(commonDescriptorData, valueDescriptor);
    myInitialValue = initialValue;
    myAppliesToValue = appliesToValue;
    myPercentageValue = percentageValue;
    myInherited = inherited;
    myMediaGroups = mediaGroups;
  }

  @Override
  public CssMediaGroup @NotNull [] getMediaGroups() {
    return myMediaGroups;
  }

  @Override
  public boolean isInherited() {
    return myInherited;
  }

  @Override
  @Nullable
  public String getAppliesToValue() {
    return myAppliesToValue;
  }

  @Override
  @Nullable
  public String getInitialValue() {
    return myInitialValue;
  }

  @Override
  @Nullable
  public String getPercentageValue() {
    return myPercentageValue;
  }

  /**
   * The property name is the descriptor id from the common data, with no change.
   */
  public @NotNull String getPropertyName() {
    return getId();
  }

  @Override
  public @Nullable Icon getIcon() {
    return CssIcons.Property;
  }

  @Override
  public @NotNull String getElementTypeName() {
    return CssBundle.message("css.property");
  }

  /**
   * Adds property lines after the superclass's lines, and each line ends in an HTML line break.
   * The initial, applies-to and percentage lines appear only when their text is neither null nor
   * empty. The inherited and media lines are always written.
   */
  @Override
  protected void fillWithAttributesDescription(@NotNull StringBuilder builder) {
    super.fillWithAttributesDescription(builder);

    String initialValue = getInitialValue();
    if (!StringUtil.isEmpty(initialValue)) {
      builder.append("Initial value: ").append(initialValue).append("<br/>");
    }

    String appliesTo = getAppliesToValue();
    if (!StringUtil.isEmpty(appliesTo)) {
      builder.append("Applies to: ").append(appliesTo).append("<br/>");
    }

    String percentage = getPercentageValue();
    if (!StringUtil.isEmpty(percentage)) {
      builder.append("Percentage: ").append(percentage).append("<br/>");
    }

    final boolean inherited = isInherited();
    // The flag is written as yes or no, so a non-inherited property still gets a line.
    builder.append("Inherited: ").append(inherited ? "yes" : "no").append("<br/>");

    // Media group constant names are lowercased and joined with a comma and a space, so constants
    // FOO and BAR give "foo, bar". An empty array leaves the line as just "Media: " and its break.
    builder.append("Media: ").append(StringUtil.join(getMediaGroups(), group -> StringUtil.toLowerCase(group.name()), ", ")).append("<br/>");
  }

  public boolean isValidValue(@NotNull PsiElement element) {
    return false;
  }

  /**
   * Reports a plain, non-shorthand property, which matches expand and getShorthandPsiValue giving
   * empty arrays.
   */
  @Override
  public boolean isShorthandValue() {
    return false;
  }

  @Override
  public String @NotNull [] expand(@NotNull CssDeclaration declaration) {
    return ArrayUtilRt.EMPTY_STRING_ARRAY;
  }

  @Override
  public PsiElement @Nullable [] getShorthandPsiValue(@NotNull CssDeclaration decl, @NotNull String propertyName) {
    return PsiElement.EMPTY_ARRAY;
  }

  public boolean is4ValueProperty() {
    return false;
  }

  @Override
  public CssPropertyValue getReferencedPropertyValue(@NotNull String name) {
    return null;
  }

  public CssPropertyInfo @NotNull [] getInfos() {
    return CssPropertyInfo.EMPTY_ARRAY;
  }

  public Object[] getAllVariants() {
    return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
  }

  public String @Nullable [] getRefNames() {
    return ArrayUtilRt.EMPTY_STRING_ARRAY;
  }

  public Object @NotNull [] getVariants(@NotNull PsiElement contextElement) {
    return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
  }

  public boolean getInherited() {
    return false;
  }

  /**
   * No aliasing is applied, so the canonical name is always the name passed in.
   */
  @Override
  public @NotNull String toCanonicalName(@NotNull String propertyName) {
    return propertyName;
  }

  public CssPropertyValue getValue() {
    return null;
  }

  public PsiElement @NotNull [] getDeclarations(PsiElement context) {
    return PsiElement.EMPTY_ARRAY;
  }

  public boolean allowsIntegerWithoutSuffix() {
    return false;
  }

  /**
   * Two descriptors are equal when the superclass state matches and so do the inherited flag, the
   * initial value, the media groups (compared element by element and in order) and the percentage
   * text. Null strings are equal only to null.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssPropertyDescriptorImplEx)) return false;
    if (!super.equals(o)) return false;

    CssPropertyDescriptorImplEx that = (CssPropertyDescriptorImplEx)o;

    if (myInherited != that.myInherited) return false;
    if (myInitialValue != null ? !myInitialValue.equals(that.myInitialValue) : that.myInitialValue != null) return false;
    if (!Arrays.equals(myMediaGroups, that.myMediaGroups)) return false;
    if (myPercentageValue != null ? !myPercentageValue.equals(that.myPercentageValue) : that.myPercentageValue != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier chain over the same fields that equals compares. Null strings
    // add 0 and the flag adds 1 or 0, so equal descriptors get equal hashes.
    int result = super.hashCode();
    result = 31 * result + (myInitialValue != null ? myInitialValue.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(myMediaGroups);
    result = 31 * result + (myPercentageValue != null ? myPercentageValue.hashCode() : 0);
    result = 31 * result + (myInherited ? 1 : 0);
    return result;
  }
}

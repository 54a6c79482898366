/*
 * Implements CssElementDescriptor by answering most queries from one CssCommonDescriptorData and
 * building HTML documentation text from it. getBrowsers prefers compatibility data looked up by id
 * for property and pseudo-selector descriptors, keeps that result in a field, and otherwise falls
 * back to the common data's list. Documentation is built as the entity name, then specification,
 * allowed contexts and browsers, then the description. Subclasses can change parts by overriding
 * getElementTypeName or fillWithAttributesDescription. Equality and hashing depend only on the
 * common data, so subclasses that add state extend both.
 */
package com.intellij.psi.css.impl.descriptor;

import com.google.common.base.Joiner;
import com.intellij.lang.documentation.DocumentationUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.descriptor.BrowserVersion;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.impl.util.CssCompatibilityData;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssElementDescriptorBase implements CssElementDescriptor {
  /**
   * skipNulls drops null entries while joining, so an array of A, null, B gives "A, B".
   */
  private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();
  @NotNull
  private final CssCommonDescriptorData myCommonData;
  /**
   * Null until getBrowsers stores a lookup result here.
   */
  private BrowserVersion @Nullable [] myMdnBrowserCompatData;

  protected CssElementDescriptorBase(@NotNull CssCommonDescriptorData commonDescriptorData) {
    myCommonData = commonDescriptorData;
  }

  @Override
  @NotNull
  public CssVersion getCssVersion() {
    return myCommonData.cssVersion;
  }

  @Override
  public CssContextType @NotNull [] getAllowedContextTypes() {
    return myCommonData.allowedInRules;
  }

  @Override
  @Nullable
  public Icon getIcon() {
    return null;
  }

  @Override
  @NotNull
  public String getId() {
    return myCommonData.id;
  }

  @Override
  @NotNull
  public String getPresentableName() {
    return myCommonData.presentableName;
  }

  @Override
  public BrowserVersion @NotNull [] getBrowsers() {
    if (myMdnBrowserCompatData != null) {
      return myMdnBrowserCompatData;
    }
    // The subclass is checked only while nothing is stored; for other descriptor types the common
    // data's array is returned and nothing is stored.
    if (this instanceof CssPropertyDescriptorImplEx) {
      myMdnBrowserCompatData = CssCompatibilityData.getBrowserDataForProperty(getId());
      return myMdnBrowserCompatData;
    }
    else if (this instanceof CssPseudoSelectorDescriptorImpl) {
      myMdnBrowserCompatData = CssCompatibilityData.getBrowserDataForPseudoSelector(getId());
      return myMdnBrowserCompatData;
    }
    return myCommonData.browsers;
  }

  @Nullable
  @Override
  public String getSpecificationUrl() {
    return myCommonData.specificationUrl;
  }

  @NotNull
  public String getDescription() {
    return myCommonData.description;
  }

  @Override
  @NotNull
  public String getElementTypeName() {
    return CssBundle.message("css.element");
  }

  @Override
  public boolean isAllowedInContextType(@NotNull CssContextType contextType) {
    // ANY and UNKNOWN are accepted even when the allowed list is empty.
    if (contextType == CssContextType.ANY || contextType == CssContextType.UNKNOWN) {
      return true;
    }
    for (CssContextType allowedContextType : myCommonData.allowedInRules) {
      if (allowedContextType == contextType) return true;
      // A context type reporting isSubsetOfAny also matches a descriptor allowed in ANY or NONAME.
      // For example, with allowed [NONAME], such a context returns true, while any other context
      // needs an exact entry in the list.
      if (contextType.isSubsetOfAny()) {
        if (allowedContextType == CssContextType.ANY || allowedContextType == CssContextType.NONAME) return true;
      }
    }
    return false;
  }

  @Override
  @Nullable
  public String getDocumentationString(@Nullable PsiElement context) {
    StringBuilder builder = new StringBuilder();
    DocumentationUtil.formatEntityName(getElementTypeName(), getPresentableName(), builder);
    fillWithAttributesDescription(builder);

    String description = getDescription();
    // An empty description adds nothing, so no trailing break is written.
    if (!description.isEmpty()) {
      builder.append("<br/>").append(description);
    }
    return builder.toString();
  }

  protected void fillWithAttributesDescription(@NotNull StringBuilder builder) {
    // The break is appended even when the specification part wrote nothing, so the attribute block
    // then starts with "<br/>".
    fillSpecificationString(builder).append("<br/>");
    builder.append("Allowed in: ").append(COMMA_JOINER.join(myCommonData.allowedInRules)).append("<br/>");
    // Calling getBrowsers can trigger the compatibility lookup. When it returns an empty list, the
    // browser line is left out.
    if (getBrowsers().length > 0) {
      builder.append("Supported browsers: ").append(COMMA_JOINER.join(getBrowsers())).append("<br/>");
    }
  }

  private StringBuilder fillSpecificationString(StringBuilder builder) {
    CssVersion cssVersion = getCssVersion();
    // Nothing is written when the version is UNKNOWN and there is no URL.
    if (cssVersion == CssVersion.UNKNOWN && myCommonData.specificationUrl == null) return builder;
    builder.append("Specification: ");
    if (myCommonData.specificationUrl != null) {
      // The link text is the version's presentable name, or the literal "link" when the version is
      // UNKNOWN.
      String linkName = cssVersion == CssVersion.UNKNOWN ? "link" : cssVersion.getPresentableName();
      builder.append("<a href=\"").append(myCommonData.specificationUrl).append("\">").append(linkName).append("</a>");
    }
    else {
      builder.append(cssVersion.getPresentableName());
    }
    return builder;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CssElementDescriptorBase)) return false;
    CssElementDescriptorBase base = (CssElementDescriptorBase)o;
    // Only the common data is compared, so the concrete subclass plays no part at this level.
    if (!myCommonData.equals(base.myCommonData)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return myCommonData.hashCode();
  }

}

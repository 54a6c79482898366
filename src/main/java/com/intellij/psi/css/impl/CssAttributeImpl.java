/*
 * PSI element for a CSS attribute selector, backed either by a stub or by the parsed tree. Name,
 * value and operator are read from the stub when one is present; otherwise each is computed from
 * the tree by a cached provider that is invalidated when this element changes. The attribute name
 * picks the selector suffix type. Only class and id attributes act as named elements whose name is
 * the attribute value, and that choice also drives renaming, the text offset, the icon and the
 * presentation.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssAttributeRSide;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.impl.stubs.CssAttributeStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.stubs.StubBuildCachedValuesManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents attribute selector in css (e.g. &quot;div[id='xxx']&quot; or &quot;div[class~='xxx']&quot;)
 */
public final class CssAttributeImpl extends CssNamedStubElement<CssAttributeStub> implements CssAttribute {
  /**
   * Caches the token text of the identifier child as the attribute name.
   */
  private static final StubBuildCachedValuesManager.StubBuildCachedValueProvider<String, CssAttributeImpl> ATTRIBUTE_NAME_PROVIDER_NEW =
    new StubBuildCachedValuesManager.StubBuildCachedValueProvider<>("css.attribute.name.cached",
      psiElement -> CachedValueProvider.Result.create(CssPsiUtilCore.getTokenText(psiElement.getAttributeNameIdentifier()), psiElement));

  /**
   * Caches the right side's value, or the empty string when the selector has no right side, as in
   * [disabled].
   */
  private static final StubBuildCachedValuesManager.StubBuildCachedValueProvider<String, CssAttributeImpl> ATTRIBUTE_VALUE_PROVIDER_NEW =
    new StubBuildCachedValuesManager.StubBuildCachedValueProvider<>("css.attribute.value.cached", psiElement -> {
      final CssAttributeRSide rSide = psiElement.getRSide();
      return CachedValueProvider.Result.create(rSide != null ? rSide.getValue() : "", psiElement);
    });

  /**
   * Caches the operator kind; with no right side at all the result stays NONE.
   */
  private static final StubBuildCachedValuesManager.StubBuildCachedValueProvider<OperatorType, CssAttributeImpl>
    OPERATOR_TYPE_PROVIDER_NEW = new StubBuildCachedValuesManager.StubBuildCachedValueProvider<>("css.operator.type.cached", psiElement -> {
      final CssAttributeRSide rSide = psiElement.getRSide();
      OperatorType result = OperatorType.NONE;
      if (rSide != null) {
        // prevVisibleLeaf skips whitespace, so spaces around the operator, as in [a = 'b'], still
        // lead to the operator token.
        final PsiElement operatorElement = PsiTreeUtil.prevVisibleLeaf(rSide);
        final IElementType tokenType = operatorElement != null ? operatorElement.getNode().getElementType() : null;
        // The operator is the visible leaf before the right side; only attribute operators and the
        // jQuery not-equals token are mapped, anything else leaves NONE. A type added to
        // ATTRIBUTE_OPERATORS without a branch below reaches the exception.
        if (tokenType != null &&
            (CssElementTypes.ATTRIBUTE_OPERATORS.contains(tokenType) || tokenType == CssElementTypes.CSS_JQUERY_NOT_EQUALS)) {
          if (tokenType == CssElementTypes.CSS_EQ) {
            result = OperatorType.EQUALS;
          } else if (tokenType == CssElementTypes.CSS_INCLUDES) {
            result = OperatorType.CONTAINS_WORD;
          } else if (tokenType == CssElementTypes.CSS_BEGINS_WITH) {
            result = OperatorType.STARTS_WITH;
          } else if (tokenType == CssElementTypes.CSS_CONTAINS) {
            result = OperatorType.CONTAINS;
          } else if (tokenType == CssElementTypes.CSS_ENDS_WITH) {
            result = OperatorType.ENDS_WITH;
          } else if (tokenType == CssElementTypes.CSS_DASHMATCH) {
            result = OperatorType.STARTS_WITH_BEFORE_DASH;
          } else if (tokenType == CssElementTypes.CSS_JQUERY_NOT_EQUALS) {
            result = OperatorType.JQUERY_NOT_EQUALS;
          } else {
            throw new IllegalArgumentException("Cannot find operator for element type: " + tokenType);
          }
        }
      }
      return CachedValueProvider.Result.create(result, psiElement);
    });

  public CssAttributeImpl(final @NotNull CssAttributeStub stub, final @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssAttributeImpl(final @NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull String getAttributeName() {
    final CssAttributeStub stub = getStub();
    // A stub-backed element answers from the stub without loading the tree; otherwise the cached
    // provider reads the identifier.
    if (stub != null) {
      return stub.getName();
    }
    return StubBuildCachedValuesManager.getCachedValueStubBuildOptimized(this, ATTRIBUTE_NAME_PROVIDER_NEW);
  }

  @Override
  public @Nullable PsiElement getAttributeNameIdentifier() {
    return findChildByType(CssElementTypes.CSS_IDENT);
  }

  public @NotNull CssSelectorSuffixType getType() {
    String name = getAttributeName();
    // Passing false compares ignoring case, so CLASS or Id also match; any other name gives
    // UNKNOWN.
    if (Comparing.strEqual("class", name, false)) {
      return CssSelectorSuffixType.CLASS;
    } else if (Comparing.strEqual("id", name, false)) {
      return CssSelectorSuffixType.ID;
    }
    return CssSelectorSuffixType.UNKNOWN;
  }

  public @NotNull String getAttributeValue() {
    final CssAttributeStub stub = getStub();
    if (stub != null) {
      return stub.getValue();
    }

    return StubBuildCachedValuesManager.getCachedValueStubBuildOptimized(this, ATTRIBUTE_VALUE_PROVIDER_NEW);
  }

  public @NotNull OperatorType getOperatorType() {
    final CssAttributeStub stub = getStub();
    if (stub != null) {
      return stub.getOperatorType();
    }

    return StubBuildCachedValuesManager.getCachedValueStubBuildOptimized(this, OPERATOR_TYPE_PROVIDER_NEW);
  }

  @Override
  public @Nullable String getName() {
    // Only class and id attributes have a name: for [class='btn'] it is btn, while for [title='x']
    // it is null.
    return getType() != CssSelectorSuffixType.UNKNOWN ? getAttributeValue() : null;
  }

  @Override
  public CssAttribute setName(final @NonNls @NotNull String name) throws IncorrectOperationException {
    // Renaming rewrites the value only for class or id selectors that have a right side; in every
    // case the same element is returned.
    if (getType() != CssSelectorSuffixType.UNKNOWN) {
      final CssAttributeRSide rSide = getRSide();
      if (rSide != null) {
        rSide.setValue(name);
      }
    }
    return this;
  }

  public @Nullable CssRuleset getRuleset() {
    return getStubOrPsiParentOfType(CssRuleset.class);
  }

  public @Nullable CssAttributeRSide getRSide() {
    return findChildByClass(CssAttributeRSide.class);
  }

  @Override
  public ItemPresentation getPresentation() {
    final OperatorType operatorType = getOperatorType();
    // An attribute with an icon and an equals operator shows only its quoted value, so class='a'
    // is shown as ["a"]. With no operator it shows [name]. Every other case shows the name, the
    // operator's presentation and the quoted value.
    if (getIcon(0) != null && getOperatorType() == OperatorType.EQUALS) {
      return new CssNamedItemPresentation(this, "[\"" + getAttributeValue() + "\"]");
    } else if (getOperatorType() == OperatorType.NONE) {
      return new CssNamedItemPresentation(this, "[" + getAttributeName() + "]");
    } else {
      return new CssNamedItemPresentation(this, "[" + getAttributeName() + operatorType.getPresentation() + "\"" + getAttributeValue() + "\"]");
    }
  }

  @Override
  public @Nullable Icon getIcon(final int flags) {
    return getType().getIcon();
  }

  @Override
  public int getTextOffset() {
    // For class and id selectors the offset points at the value, not at the attribute name: a base
    // text offset of 10 with the right side starting 6 into the element gives 16.
    if (getType() != CssSelectorSuffixType.UNKNOWN) {
      final CssAttributeRSide rSide = getRSide();
      if (rSide != null) {
        return super.getTextOffset() + rSide.getStartOffsetInParent();
      }
    }
    return super.getTextOffset();
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    // References come only from the registered reference providers.
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  public PsiReference getReference() {
    // Takes the first provided reference, or null when there are none.
    return ArrayUtil.getFirstElement(getReferences());
  }
}

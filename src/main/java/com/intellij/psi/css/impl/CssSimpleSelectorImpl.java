/*
 * Models one simple selector: an optional namespace prefix, an element name and a list of
 * suffixes, answered from a stub when one exists and from the tree otherwise. On the tree path,
 * the namespace, the name and the name token come from an ElementData record. That record is
 * computed by scanning the selector's leading children and is cached through
 * StubBuildCachedValuesManager. Suffixes come either from named child stubs or from a per-instance
 * array, and subtreeChanged clears that array. getPresentableText joins the namespace, the name
 * and each suffix's presentation into one display string.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.stubs.CssSimpleSelectorStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.stubs.StubBuildCachedValuesManager;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssSimpleSelectorImpl extends CssStubElement<CssSimpleSelectorStub> implements CssSimpleSelector {

  public CssSimpleSelectorImpl(final @NotNull CssSimpleSelectorStub stub, final @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssSimpleSelectorImpl(final @NotNull ASTNode node) {
    super(node);
  }

  /**
   * Reading from the stub avoids building the tree; without a stub the value comes from the cached
   * parse of the leading children.
   */
  public @Nullable String getNamespaceName() {
    final CssSimpleSelectorStub stub = getStub();
    if (stub != null) {
      return stub.getNamespaceName();
    } else {
      return getElementData().namespaceName();
    }
  }

  @Override
  public @NotNull String getElementName() {
    final CssSimpleSelectorStub stub = getStub();
    if (stub != null) {
      return stub.getElementName();
    } else {
      return getElementData().elementName();
    }
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    // Unlike the name getters, this never consults the stub. It is null when the name spans more
    // than one token or is absent.
    return getElementData().nameIdentifier();
  }

  /**
   * Used only on the tree path. It is volatile so an array written by one thread is seen by
   * others, and two threads racing here just compute equal arrays.
   */
  private volatile CssSelectorSuffix[] myCachedSelectorSuffixes = null;

  @Override
  public void subtreeChanged() {
    super.subtreeChanged();
    // Clearing the cache after any edit below this element makes the next call rescan the suffix
    // list.
    myCachedSelectorSuffixes = null;
  }

  @Override
  public CssSelectorSuffix @NotNull [] getSelectorSuffixes() {
    final CssSimpleSelectorStub stub = getStub();
    if (stub != null) {
      final List<CssSelectorSuffix> result = new SmartList<>();

      // Keeps only named child stubs whose PSI is a selector suffix. This result is rebuilt on
      // every call and never stored in the cache field.
      for (StubElement child : stub.getChildrenStubs()) {
        if (child instanceof CssNamedStub) {
          final PsiElement psi = child.getPsi();
          if (psi instanceof CssSelectorSuffix) {
            result.add((CssSelectorSuffix)psi);
          }
        }
      }
      return result.toArray(CssSelectorSuffix.EMPTY_ARRAY);
    } else {
      final CssSelectorSuffix[] cached = myCachedSelectorSuffixes;
      if (cached != null) {
        return cached;
      }
      final CssSelectorSuffixListImpl suffixList = findChildByClass(CssSelectorSuffixListImpl.class);
      final CssSelectorSuffix[] result;
      if (suffixList == null) {
        result = CssSelectorSuffix.EMPTY_ARRAY;
      } else {
        // Keeps only children that are selector suffixes, so other nodes inside the suffix list
        // are skipped.
        result = ContainerUtil.findAllAsArray(suffixList.getChildren(), CssSelectorSuffix.class);
      }

      return myCachedSelectorSuffixes = result;
    }
  }

  @Override
  public boolean isUniversalSelector() {
    final String elementName = getElementName();
    // An omitted name counts as universal: when the first significant child is not a leaf,
    // computeElementData yields "", and that matches like "*".
    return elementName.isEmpty() || "*".equals(elementName);
  }

  public boolean isTagNameMatch(final String tagName) {
    // todo name spaces?
    return isUniversalSelector() || elementNameMatches(tagName);
  }

  @Override
  public String getPresentableText() {
    final StringBuilder result = new StringBuilder();
    final String namespaceName = getNamespaceName();

    // A null or empty namespace adds no pipe. With namespace "svg" and name "rect", the text
    // starts "svg|rect" and then each suffix's presentable text is appended in order.
    if (StringUtil.isNotEmpty(namespaceName)) {
      result.append(namespaceName).append('|');
    }

    result.append(getElementName());
    for (CssSelectorSuffix suffix : getSelectorSuffixes()) {
      final ItemPresentation presentation = suffix.getPresentation();
      if (presentation != null) {
        result.append(presentation.getPresentableText());
      }
    }
    return result.toString();
  }

  private record ElementData(@Nullable String namespaceName, @NotNull String elementName,
                             @Nullable PsiElement nameIdentifier) {
  }

  /**
   * Provider behind getElementData; its lambda runs computeElementData on the selector being
   * asked.
   */
  private static final StubBuildCachedValuesManager.StubBuildCachedValueProvider<ElementData, CssSimpleSelector> ELEMENT_DATA_PROVIDER_NEW =
    new StubBuildCachedValuesManager.StubBuildCachedValueProvider<>("css.element.data.cached",
                                                                    psiElement -> computeElementData(psiElement));


  private ElementData getElementData() {
    return StubBuildCachedValuesManager.getCachedValueStubBuildOptimized(this, ELEMENT_DATA_PROVIDER_NEW);
  }

  private boolean elementNameMatches(final String name) {
    return getElementName().equalsIgnoreCase(name);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssSimpleSelector(this);
    } else {
      visitor.visitElement(this);
    }
  }

  private static CachedValueProvider.Result computeElementData(final CssSimpleSelector psiElement) {
    // A leading pipe, as in "|div", is skipped and leaves the namespace null. A leaf followed by a
    // pipe, as in "ns|div", becomes the namespace, and the scan resumes after the pipe.
    PsiElement e = psiElement.getFirstChild();
    PsiElement namespaceNameElement = null;
    if (e instanceof LeafElement) {
      final PsiElement nextSibling = e.getNextSibling();
      if (((LeafElement)e).getElementType() == CssElementTypes.CSS_PIPE) {
        e = nextSibling;
      } else if (nextSibling instanceof LeafElement && ((LeafElement)nextSibling).getElementType() == CssElementTypes.CSS_PIPE) {
        namespaceNameElement = e;
        e = nextSibling.getNextSibling();
      }
    }

    PsiElement nameIdentifier;
    final String elementName;
    // The name is the concatenated text of every sibling up to the suffix list. The identifier
    // survives only when the name is a single token, because any further token resets it to null.
    if (e instanceof LeafElement) {
      nameIdentifier = e;
      final StringBuilder elementNameStringBuilder = new StringBuilder(e.getText());
      while ((e = e.getNextSibling()) != null && e.getNode().getElementType() != CssElementTypes.CSS_SELECTOR_SUFFIX_LIST) {
        nameIdentifier = null;
        elementNameStringBuilder.append(e.getText());
      }
      elementName = elementNameStringBuilder.toString();
    } else {
      // No leaf here, for example when the selector starts with its suffix list, gives an empty
      // name and no identifier.
      elementName = "";
      nameIdentifier = null;
    }
    final String namespaceName = namespaceNameElement != null ? namespaceNameElement.getText() : null;
    // The cached data depends on this selector, so a change to it invalidates the record.
    return CachedValueProvider.Result.create(new ElementData(namespaceName, elementName, nameIdentifier), psiElement);
  }
}

/*
 * Provides the parameter-info popup for CSS value owners such as property declarations. When the
 * popup opens, findElementForParameterInfo finds the value owner at the caret and offers its
 * value-owner descriptors as items. On each caret move, findElementForUpdatingParameterInfo keeps
 * only the owner already recorded, and updateParameterInfo stores that owner together with the raw
 * caret offset. updateUI then renders each descriptor's value grammar and highlights the part that
 * matches the term under the stored offset. The caret offset is stored as the "current parameter
 * index", and findHighlightingDescriptor reads it back as a file offset, so the two methods must
 * stay in agreement.
 */
package com.intellij.psi.css.parameterinfo;

import com.intellij.lang.ASTNode;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssDescriptorOwner;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssValueOwner;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.CssVersionDescriptorComparator;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class for parameter info support
 */
public final class CssParameterInfoHandler implements ParameterInfoHandler<CssValueOwner, CssValueOwnerDescriptor> {
  @Override
  public CssValueOwner findElementForParameterInfo(final @NotNull CreateParameterInfoContext context) {
    // Resolves the owner from the caret offset using the same lookup that updates reuse.
    final CssValueOwner element = findElement(context.getFile(), context.getOffset());
    if (element instanceof CssDescriptorOwner) {
      Collection<? extends CssElementDescriptor> descriptors = ((CssDescriptorOwner)element).getDescriptors();
      descriptors = CssDescriptorsUtil.filterDescriptorsByContext(descriptors, element);
      // The TreeSet drops any descriptor whose value descriptor compares equal to one already
      // added, and add never replaces an existing entry. Because the stream is sorted by version
      // first, the descriptor that sorts first by version wins, while the final order follows the
      // value-descriptor comparator.
      final Set<CssValueOwnerDescriptor> set = descriptors
        .stream()
        .filter(descriptor -> descriptor instanceof CssValueOwnerDescriptor)
        .sorted(new CssVersionDescriptorComparator())
        .map(descriptor -> (CssValueOwnerDescriptor)descriptor)
        .collect(Collectors.toCollection(
          () -> new TreeSet<>((o1, o2) -> Comparing.compare(o1.getValueDescriptor(), o2.getValueDescriptor(),
                                                            new CssParameterInfoValueDescriptorComparator()))));
      // When nothing qualifies, no items are set, but the element is still returned.
      if (!set.isEmpty()) {
        context.setItemsToShow(ArrayUtil.toObjectArray(set));
      }
    }
    return element;
  }

  @Override
  public void showParameterInfo(final @NotNull CssValueOwner element, final @NotNull CreateParameterInfoContext context) {
    // The hint is anchored one character past the element's text offset.
    context.showHint(element, element.getTextOffset() + 1, this);
  }

  @Override
  public CssValueOwner findElementForUpdatingParameterInfo(final @NotNull UpdateParameterInfoContext context) {
    final CssValueOwner element = findElement(context.getFile(), context.getOffset());
    if (element != null) {
      final PsiElement declaration = context.getParameterOwner();
      // Accepts the found owner only when no owner has been recorded yet or it is the same one. If
      // the caret has moved into a different owner, this returns null.
      if (declaration == null || declaration == element) {
        return element;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  @Override
  public void updateParameterInfo(final @NotNull CssValueOwner valueOwner, final @NotNull UpdateParameterInfoContext context) {
    context.setParameterOwner(valueOwner);
    // The caret offset is stored as the parameter index; findHighlightingDescriptor treats it as
    // an absolute offset in the file.
    context.setCurrentParameter(context.getOffset());
  }

  @Override
  public void updateUI(final CssValueOwnerDescriptor elementDescriptor, final @NotNull ParameterInfoUIContext context) {
    updateUIText(elementDescriptor, context);
  }

  /**
   * Builds the presentation for one descriptor and returns the result of
   * setupUIComponentPresentation. Returns null without touching the UI when the recorded owner is
   * not a CssValueOwner.
   */
  public static @Nullable String updateUIText(final CssValueOwnerDescriptor elementDescriptor, final @NotNull ParameterInfoUIContext context) {
    final PsiElement parameterOwner = context.getParameterOwner();
    CssValueDescriptor highlightingDescriptor = null;
    if (parameterOwner instanceof CssValueOwner) {
      CssTermList valueElement = ((CssValueOwner)parameterOwner).getValue();
      if (valueElement != null && valueElement.isValid()) {
        CssValueMatchData matchData = valueElement.matchWithValueDescriptor(elementDescriptor.getValueDescriptor());
        highlightingDescriptor = findHighlightingDescriptor(context, valueElement, matchData);
        // If the caret does not resolve to a matched part, this falls back to highlighting the
        // deepest part of the grammar that failed to match.
        if (highlightingDescriptor == null) {
          CssValueMatchData deepestNotMatchedData = matchData.findDeepestNotMatchedData();
          if (deepestNotMatchedData != null) {
            highlightingDescriptor = deepestNotMatchedData.getDescriptor();
          }
        }
      }

      // Descriptors whose value has an obsolete version are drawn struck out.
      final boolean strikeout = elementDescriptor.getValueDescriptor().getObsoleteVersion() != null;

      // The visitor walks the value descriptor tree, producing the popup text and the start and
      // end offsets for highlightingDescriptor.
      final CssParameterInfoValueDescriptorsVisitor parameterInfoBuilder =
        new CssParameterInfoValueDescriptorsVisitor(highlightingDescriptor, false, false);
      elementDescriptor.getValueDescriptor().accept(parameterInfoBuilder);

      final String parameterInfoString = parameterInfoBuilder.getParameterInfo();
      final int highlightStartOffset = parameterInfoBuilder.getHighlightingStart();
      final int highlightEndOffset = parameterInfoBuilder.getHighlightingEnd();
      return context
        .setupUIComponentPresentation(parameterInfoString, highlightStartOffset, highlightEndOffset, false, strikeout, false,
                                      context.getDefaultParameterColor());
    }

    return null;
  }

  private static @Nullable CssValueDescriptor findHighlightingDescriptor(final @NotNull ParameterInfoUIContext context,
                                                                         final @NotNull CssTermList valueElement,
                                                                         final @NotNull CssValueMatchData matchData) {
    final int offset = context.getCurrentParameterIndex();
    // A negative value means no offset has been stored.
    if (offset < 0) {
      return null;
    }

    // The offset is absolute, so it is looked up in the whole containing file rather than inside
    // the value element.
    PsiElement elementAt = valueElement.getContainingFile().findElementAt(offset);

    if (elementAt == null) {
      return null;
    }

    ASTNode node = elementAt.getNode();
    if (node == null) {
      return null;
    }

    CssValueDescriptor result = null;

    // With the caret on whitespace, this moves forward to the next visible leaf unless that leaf
    // is punctuation. For example, in "1px |solid" the term "solid" is targeted.
    if (elementAt instanceof PsiWhiteSpace) {
      PsiElement nextLeaf = PsiTreeUtil.nextVisibleLeaf(elementAt);
      final ASTNode nextLeafNode;
      if (nextLeaf != null && (nextLeafNode = nextLeaf.getNode()) != null) {
        final IElementType elementType = nextLeafNode.getElementType();
        if (!CssElementTypes.PUNCTUATION.contains(elementType)) {
          elementAt = nextLeaf;
          node = elementAt.getNode();
          if (node == null) {
            return null;
          }
        }
      }
    }

    IElementType elementType = node.getElementType();
    // With the caret on a semicolon or punctuation, this steps back to the previous visible leaf
    // if that leaf is not punctuation. For example, in "solid|;" the term "solid" is targeted
    // instead of the semicolon.
    if (elementType == CssElementTypes.CSS_SEMICOLON || CssElementTypes.PUNCTUATION.contains(elementType)) {
      final PsiElement prevLeaf = PsiTreeUtil.prevVisibleLeaf(elementAt);
      if (prevLeaf != null) {
        final ASTNode prevNode = prevLeaf.getNode();
        final IElementType prevElementType = prevNode.getElementType();
        if (!CssElementTypes.PUNCTUATION.contains(prevElementType)) {
          elementAt = prevLeaf;
        }
      }
    }

    // Climbs from the leaf through its ancestors until the match data yields a descriptor. The
    // result is null if no element up to the root matched.
    while (elementAt != null) {
      result = matchData.findDeepestDescriptorForElement(elementAt);
      if (result != null) break;
      elementAt = elementAt.getParent();
    }
    return result;
  }

  private static @Nullable CssValueOwner findElement(final PsiFile file, int offset) {
    final PsiElement psiElement = file.findElementAt(offset);
    if (psiElement != null) {
      CssValueOwner valueOwner = PsiTreeUtil.getParentOfType(psiElement, CssValueOwner.class);
      // Whitespace outside any owner triggers a retry at the start of the previous visible leaf.
      // Each retry moves to a strictly earlier offset.
      if (valueOwner == null && psiElement instanceof PsiWhiteSpace) {
        final PsiElement prevLeaf = PsiTreeUtil.prevVisibleLeaf(psiElement);
        return prevLeaf != null ? findElement(file, prevLeaf.getTextRange().getStartOffset()) : null;
      } else if (valueOwner != null) {
        // When the offset lies outside the owner's value range, for example on a property name, an
        // enclosing value owner is preferred if one exists.
        if (!valueOwner.getValueTextRange().containsOffset(offset)) {
          CssValueOwner insideValueOwner = PsiTreeUtil.getParentOfType(valueOwner, CssValueOwner.class);
          if (insideValueOwner != null) {
            return insideValueOwner;
          }
        }

        return valueOwner;
      } else {
        // For a non-whitespace leaf outside any owner, this returns the nearest preceding sibling
        // that is a value owner, or null.
        return PsiTreeUtil.getPrevSiblingOfType(psiElement, CssValueOwner.class);
      }
    } else {
      return null;
    }
  }
}

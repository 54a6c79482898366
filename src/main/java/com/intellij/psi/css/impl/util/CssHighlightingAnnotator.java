/*
 * Adds highlighting based on the parsed CSS tree. Selector element names, attribute names in
 * selectors, class names and at-keywords each receive a silent informational annotation that
 * carries only text attributes. The attributes come from the syntax highlighter of the element's
 * stylesheet language when it defines keys for the chosen token type, and otherwise from the fixed
 * CSS default key.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

public final class CssHighlightingAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    // Nothing is annotated in batch mode, since these annotations carry only coloring.
    if (holder.isBatchMode()) {
      return;
    }

    if (element instanceof CssSimpleSelector) {
      PsiElement identifier = ((CssSimpleSelector)element).getNameIdentifier();

      // The '&' nesting reference is never colored as a tag, and other names are colored only when
      // CssDescriptorsUtil accepts them as a possible selector.
      if (identifier != null && identifier.getNode().getElementType() != CssElementTypes.CSS_AMPERSAND) {
        String elementName = ((CssSimpleSelector)element).getElementName();

        if (CssDescriptorsUtil.isPossibleSelector(elementName, element)) {
          highlight(holder, identifier, CssElementTypes.CSS_TAG_NAME, CssHighlighter.CSS_TAG_NAME);
        }
      }
    }
    else if (element instanceof CssAttribute) {
      PsiElement identifier = ((CssAttribute)element).getAttributeNameIdentifier();

      if (identifier != null) {
        highlight(holder, identifier, CssElementTypes.CSS_ATTRIBUTE_NAME, CssHighlighter.CSS_ATTRIBUTE_NAME);
      }
    }
    else if (element.getNode().getElementType() == CssElementTypes.CSS_IDENT && element.getParent() instanceof CssClass) {
      highlight(holder, element, CssElementTypes.CSS_CLASS_NAME, CssHighlighter.CSS_CLASS_NAME);
    }
    else if (element.getNode().getElementType() == CssElementTypes.CSS_ATKEYWORD) {
      highlight(holder, element, CssElementTypes.CSS_KEYWORD, CssHighlighter.CSS_KEYWORD);
    }
  }

  private static void highlight(final @NotNull AnnotationHolder holder,
                                final @NotNull PsiElement element,
                                final @NotNull IElementType type,
                                final @NotNull TextAttributesKey defaultKey) {
    final TextAttributesKey key = getTextAttributesKey(element, type, defaultKey);
    // A silent annotation shows no message; it only applies the text attributes over the element's
    // range.
    holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element).textAttributes(key).create();
  }

  private static @NotNull TextAttributesKey getTextAttributesKey(@NotNull PsiElement element,
                                                                 @NotNull IElementType elementType,
                                                                 @NotNull TextAttributesKey defaultKey) {
    Language language = CssPsiUtilCore.getStylesheetLanguage(element);
    // When no stylesheet language is found for the element, the plain CSS default key is used.
    if (language == null) {
      return defaultKey;
    }

    VirtualFile file = element.getContainingFile().getVirtualFile();
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, element.getProject(), file);
    TextAttributesKey[] keys = highlighter.getTokenHighlights(elementType);
    // The highlighter may return several keys for a token type; the last one wins, and an empty
    // array falls back to the default key.
    return ArrayUtil.isEmpty(keys) ? defaultKey : ArrayUtil.getLastElement(keys);
  }
}

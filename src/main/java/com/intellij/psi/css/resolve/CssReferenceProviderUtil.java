/*
 * Builds file references for path-like values in CSS, such as url() or import targets. Each
 * registered CssFileReferenceProvider is asked first, and the first one that returns a non-null
 * array decides the result. Otherwise getFileReferenceData cuts the path text and its range out of
 * the element. A value with an HTML prefix becomes one UrlReference, and any other value is split
 * by a StylesheetFileReferenceSet.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.paths.PathReferenceProviderBase;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ReferenceProviderType;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.URLUtil;
import com.intellij.xml.util.HtmlUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssReferenceProviderUtil {
  public static final ReferenceProviderType CSS_CLASS_OR_ID_KEY_PROVIDER = new ReferenceProviderType("Css Class or ID Provider");

  /**
   * Same as the full overload with isFontReference set to false.
   */
  public static PsiReference @NotNull [] getFileReferences(@Nullable PsiElement element,
                                                          boolean typedReference,
                                                          boolean isImageReference,
                                                          FileType... suitableFileTypes) {
    return getFileReferences(element, typedReference, isImageReference, false, suitableFileTypes);
  }
  
  public static PsiReference @NotNull [] getFileReferences(@Nullable PsiElement element,
                                                          boolean typedReference,
                                                          boolean isImageReference,
                                                          boolean isFontReference,
                                                          FileType... suitableFileTypes) {
    if (element != null) {
      // A provider that returns an empty array still ends the search, so no built-in references
      // are made for that element.
      for (CssFileReferenceProvider provider : CssFileReferenceProvider.Companion.getEP().getExtensionList()) {
        PsiReference[] references = provider.getFileReferences(element);
        if (references != null) return references;
      }
    }
    
    // A null or rejected element falls through to EMPTY_ARRAY.
    final Pair<String, TextRange> pair = getFileReferenceData(element);
    if (pair != null) {
      if (HtmlUtil.hasHtmlPrefix(pair.first)) {
        // When typedReference is true this passes CssFileType and false, and when it is false it
        // passes null and true.
        return new PsiReference[]{new UrlReference(element, typedReference ? CssFileType.INSTANCE : null, !typedReference)};
      }
      final StylesheetFileReferenceSet set = new StylesheetFileReferenceSet(element, pair.first, pair.second,
                                                                            isImageReference, isFontReference, suitableFileTypes);
      return set.getAllReferences();
    }
    return PsiReference.EMPTY_ARRAY;
  }

  @Nullable
  public static Pair<String, TextRange> getFileReferenceData(@Nullable PsiElement element) {
    if (element == null) return null;
    if (!element.isValid()) return null;
    final PsiElement parent = element.getParent();
    // A value whose parent host carries an injected language is left to that language and gets no
    // path here.
    if (parent instanceof PsiLanguageInjectionHost) {
      if (InjectedLanguageUtil.hasInjections((PsiLanguageInjectionHost)parent)) {
        return null;
      }
    }
    //path string MUST NOT contain URI fragment
    TextRange range = ElementManipulators.getValueTextRange(element);
    int startOffset = range.getStartOffset();
    int endOffset = range.getEndOffset();
    String text = element.getText();
    // This checks the whole element text, quotes included. A second check on the trimmed path
    // follows at the end.
    if (URLUtil.isDataUri(text)) {
      return null;
    }
    // the path starts after the last '!' inside the value range
    int i = text.lastIndexOf('!', endOffset);
    if (i >= 0) {
      // For text 'a!b.css' with value range 1..8, lastIndexOf gives 2, which lies inside the
      // range, so the path starts at 3 and reads b.css.
      if (startOffset <= i && i < endOffset) {
        startOffset = i + 1;
      }
    }
    // Skips a literal CSS: prefix, which is 4 characters long.
    if (text.startsWith("CSS:", startOffset)) {
      startOffset = startOffset + 4;
    }
    int captionPosition = PathReferenceProviderBase.getLastPosOfURL(startOffset, text);
    // A position equal to the start would leave an empty path, so nothing is returned. A negative
    // position means no cut, and endOffset stays as it is.
    if (captionPosition == startOffset) return null;
    if (captionPosition >= 0) {
      endOffset = captionPosition;
    }
    if (element instanceof CssString) {
      PsiElement[] children = element.getChildren();
      // Children are scanned until the first one that is not a plain string token. The value is
      // rejected when no cut position was found or the cut lies at or after that child, and it is
      // kept when the cut comes before it.
      for (PsiElement child : children) {
        IElementType et = child.getNode().getElementType();
        if (et != CssElementTypes.CSS_STRING_TOKEN) {
          //skip fragment comments for UrlReference
          if (captionPosition == -1 || captionPosition >= child.getStartOffsetInParent()) {
            return null;
          }
          break;
        }
      }
    }
    // The skips above can move the start past the end, for example a CSS: prefix in a value that
    // is too short.
    if (startOffset > endOffset) return null;
    // Only the first line of a value that spans several lines is used as the path.
    int newLineOffset = text.indexOf('\n', startOffset);
    if (newLineOffset > -1 && newLineOffset < endOffset) {
      endOffset = newLineOffset;
    }
    range = TextRange.create(startOffset, endOffset);
    String subPath = range.substring(text);
    // Catches a data: URL that shows up only after the prefix and the quotes have been stripped.
    if (isDataUrl(subPath)) return null;
    return Pair.create(subPath, range);
  }

  private static boolean isDataUrl(@NotNull String string) {
    return string.startsWith("data:");
  }

  private CssReferenceProviderUtil() {
  }
}

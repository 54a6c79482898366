/*
 * Resolves CSS class and id selectors against markup attributes, and CSS imports against files.
 * consumeClassNames splits an attribute value into class names and can report each name's range to
 * a consumer. checkTagForMatching matches on the resolver's attribute value, and uses
 * consumeClassNames through findAppropriateClassOrIdAttributeValues when the resolver gives no
 * such value. resolveImport and getUriStrings serve import rules; getUriStrings reads stub paths
 * when a stub exists and otherwise a cached array derived from the PSI.
 */
package com.intellij.psi.css.util;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.impl.CssImportImpl;
import com.intellij.psi.css.impl.stubs.CssImportStub;
import com.intellij.psi.css.reference.TemplateCssClassOrIdReference;
import com.intellij.psi.css.resolve.CssReferenceProviderUtil;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.stubs.StubBuildCachedValuesManager;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.PairConsumer;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssResolveUtil {
    /**
     * Computes an import's URI strings from its PSI. Each URI element contributes the path text of
     * its file reference data, and elements without such data are skipped. The cached array is
     * dropped on any PSI modification.
     */
    private static final StubBuildCachedValuesManager.StubBuildCachedValueProvider<String[], CssImport> GET_URI_STRINGS_PROVIDER_NEW =
            new StubBuildCachedValuesManager
                    .StubBuildCachedValueProvider<String[], CssImport>("css.import.uriStrings", cssImport -> {
                final List<String> result = new SmartList<>();
                for (PsiElement uriElement : cssImport.getUriElements()) {
                    final Pair<String, TextRange> data = CssReferenceProviderUtil.getFileReferenceData(uriElement);
                    if (data != null) {
                        result.add(data.getFirst());
                    }
                }
                return CachedValueProvider.Result.create(ArrayUtilRt.toStringArray(result), PsiModificationTracker.MODIFICATION_COUNT);
            });

    private CssResolveUtil() {
    }

    @NotNull
    public static List<String> consumeClassNames(@NotNull final String attributeValue,
                                                 @Nullable final PsiElement element,
                                                 @Nullable final PairConsumer<? super String, ? super TextRange> consumer) {
        // Embedded PHP blocks are skipped; class names before and after them are still collected
        final int phpStartIndex = attributeValue.indexOf("<?");
        // Text before the first "<?" and after the last "?>" is tokenized by recursion, and
        // everything between them is dropped. For "a <?php x ?> b" the start is 2 and the end is
        // 10. So "a" is reported at 0..1, and "b" is found at 1..2 in the suffix and shifted by 12
        // to 13..14.
        if (phpStartIndex >= 0) {
            final SmartList<String> result = new SmartList<>();
            if (phpStartIndex > 0) {
                result.addAll(consumeClassNames(attributeValue.substring(0, phpStartIndex), element, consumer));
            }

            final int phpEndIndex = attributeValue.lastIndexOf("?>");
            if (phpEndIndex > 0) {
                final int endIndex = phpEndIndex + "?>".length();
                if (endIndex < attributeValue.length()) {
                    // The suffix is tokenized from its own zero offset, so this wrapper shifts
                    // each range back into the full value. The prefix starts at 0 and needs no
                    // such shift.
                    result.addAll(consumeClassNames(attributeValue.substring(endIndex), element, (s, range) -> {
                        if (consumer != null) {
                            consumer.consume(s, range.shiftRight(endIndex));
                        }
                    }));
                }
            }

            return result;
        }

        String delimiters = " \t";
        // The element is expected to be an attribute value. For an attribute whose name ends in
        // "Classes", commas also separate names, so "a,b c" yields a, b and c instead of "a,b" and
        // c.
        if (element != null && element.getParent() instanceof XmlAttribute) {
            final XmlAttribute attr = (XmlAttribute) element.getParent();
            if (attr.getName().endsWith("Classes")) {
                delimiters = " \t,";
            }
        }

        final StringTokenizer st = new StringTokenizer(attributeValue, delimiters);
        final List<String> names = new ArrayList<>();

        int offset = 0;
        while (st.hasMoreTokens()) {
            final String token = st.nextToken();
            names.add(token);
            // Searching from the end of the previous token finds this token's own position, not an
            // earlier occurrence inside another name. In "ab b" the second token is found at 3,
            // not 1.
            offset = attributeValue.indexOf(token, offset);
            if (consumer != null) {
                consumer.consume(token, TextRange.create(offset, offset + token.length()));
            }
            offset += token.length();
        }
        return names;
    }

    public static boolean checkTagForMatching(@NotNull final XmlTag tag,
                                              final String nameAttributeToCheck,
                                              @Nullable final String selectorName,
                                              @NotNull final CssResolver resolver) {
        if (selectorName == null) return false;
        // HTML tags compare names ignoring case, while other XML tags require an exact match.
        final boolean caseSensitive = !(tag instanceof HtmlTag);
        final String attributeValue = resolver.getAttributeValue(tag, nameAttributeToCheck);
        // With no value from the resolver, values are gathered from the resolved attribute or from
        // template attributes, and any one that contains the selector as a word is a match.
        if (attributeValue == null) {
            for (final String value : findAppropriateClassOrIdAttributeValues(tag, nameAttributeToCheck, resolver)) {
                if (containsWord(caseSensitive, value, selectorName)) {
                    return true;
                }
            }
            return false;
        }
        return containsWord(caseSensitive, attributeValue, selectorName);
    }

    private static boolean containsWord(final boolean caseSensitive, final String styleValue, final String styleName) {
        // Only spaces and tabs separate words here, so a comma-separated list counts as one word.
        for (final String val : StringUtil.tokenize(styleValue, "\t ")) {
            if (caseSensitive) {
                if (styleName.equals(val)) {
                    return true;
                }
            } else {
                if (styleName.equalsIgnoreCase(val)) return true;
            }
        }
        return false;
    }

    @NotNull
    private static List<String> findAppropriateClassOrIdAttributeValues(@NotNull final XmlTag tag,
                                                                        final String nameAttributeToCheck,
                                                                        @NotNull final CssResolver resolver) {
        final String attrName = resolver.getResolvedAttrName();
        final XmlAttribute resolvedAttr = attrName != null ? tag.getAttribute(attrName) : null;

        // When the tag has the attribute named by the resolver, that attribute is the only source
        // and other attributes are not scanned. A null value gives an empty list.
        if (resolvedAttr != null) {
            final XmlAttributeValue valueElement = resolvedAttr.getValueElement();
            final String value = resolver.getAttributeValue(tag, attrName);
            return value != null ? consumeClassNames(value, valueElement, null) : Collections.emptyList();
        }

        final List<String> result = new ArrayList<>();
        for (final XmlAttribute attribute : tag.getAttributes()) {
            // Otherwise each attribute whose name contains the checked name, ignoring case, is
            // used, but only when its value carries a template class-or-id reference. Names from
            // all such attributes are joined in attribute order.
            if (StringUtil.containsIgnoreCase(attribute.getName(), nameAttributeToCheck)) {
                final XmlAttributeValue xmlAttributeValue = attribute.getValueElement();
                if (xmlAttributeValue != null) {
                    final PsiReference[] references = xmlAttributeValue.getReferences();
                    if (ContainerUtil.findInstance(references, TemplateCssClassOrIdReference.class) != null) {
                        final String value = resolver.getAttributeValue(tag, attribute.getName());
                        if (value != null) {
                            result.addAll(consumeClassNames(value, xmlAttributeValue, null));
                        }
                    }
                }
            }
        }
        return result;
    }

    public static PsiFile @NotNull [] resolveImport(@NotNull final CssImport importElement) {
        final Collection<PsiFile> result = new ArrayList<>();
        for (final PsiElement uriElement : importElement.getUriElements()) {
            Collections.addAll(result, CssResolveManager.getInstance().resolveFiles(uriElement));
        }
        // Files from all URI elements are merged in order. When none resolve, the shared empty
        // array is returned.
        return !result.isEmpty() ? result.toArray(PsiFile.EMPTY_ARRAY) : PsiFile.EMPTY_ARRAY;
    }

    public static String @NotNull [] getUriStrings(@NotNull final CssImport importElement) {
        if (importElement instanceof CssImportImpl) {
            final CssImportStub stub = ((CssImportImpl) importElement).getStub();
            // A stub already holds the paths, so no PSI is loaded. Without a stub, the array comes
            // from the cached provider above.
            if (stub != null) {
                return stub.getPaths();
            }
        }

        return StubBuildCachedValuesManager.getCachedValueStubBuildOptimized(importElement, GET_URI_STRINGS_PROVIDER_NEW);
    }
}

/*
 * Expands a CSS declaration's shorthand into a map from each requested longhand property to its
 * value. getExpandedShorthandValues first places the properties that have a single distinct value,
 * then passes the rest to fillAmbiguousValuesProperties, which handles them from fewest to most
 * distinct values. Both steps share one usedValues set, so this order decides which property keeps
 * a value that appears under several properties.
 */
package com.intellij.psi.css.impl.util.table;

import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPropertyValue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares useful utils for working with css properties.
 */
public final class CssPropertyUtil {
  /**
   * @deprecated use CssVendorSpecificPropertyUtil.getVendorPrefix
   */
  @Deprecated @NotNull
  public static String getVendorPrefix(@NotNull String propertyName) {
    return CssVendorSpecificPropertyUtil.getVendorPrefix(propertyName);
  }

  /**
   * @deprecated use CssVendorSpecificPropertyUtil.getElementNameWithoutVendorPrefix
   */
  @Deprecated @NotNull
  public static String getElementNameWithoutVendorPrefix(@NotNull final String elementName) {
    return CssVendorSpecificPropertyUtil.getElementNameWithoutVendorPrefix(elementName);
  }

  /**
   * The result is a TreeMap, so entries are sorted by property name rather than kept in the order
   * of properties, and a property with no shorthand value gets no entry.
   */
  public static Map<String, String> getExpandedShorthandValues(@NotNull CssDeclaration declaration, String @NotNull [] properties) {
    final Set<String> usedValues = new HashSet<String>();
    final Map<String, Set<String>> ambiguousValues = new HashMap<String, Set<String>>();
    // Every value written gets this suffix, e.g. "x !important" when the declaration is important.
    final String importantSuffix = declaration.isImportant() ? " !important" : "";
    final Map<String, String> result = new TreeMap<String, String>();
    for (String name : properties) {
      final String[] value = declaration.getShorthandValue(name);
      if (value != null && value.length > 0) {
        // Duplicates collapse while first-seen order is kept, so [x, x] counts as the single value
        // x and is placed at once.
        final Set<String> valuesSet = new LinkedHashSet<String>(Arrays.asList(value));
        if (valuesSet.size() == 1) {
          result.put(name, StringUtil.join(valuesSet, getValuesDelimiter(declaration, name)) + importantSuffix);
          usedValues.addAll(valuesSet);
        }
        else { //should be expanded in a smart way
          ambiguousValues.put(name, valuesSet);
        }
      }
    }

    fillAmbiguousValuesProperties(result, ambiguousValues, usedValues, declaration);
    return result;
  }

  private static void fillAmbiguousValuesProperties(@NotNull final Map<String, String> name2value,
                                                    @NotNull final Map<String, Set<String>> ambiguousValues,
                                                    @NotNull final Set<String> usedValues,
                                                    @NotNull final CssDeclaration declaration) {
    final String importantSuffix = declaration.isImportant() ? " !important" : "";
    final List<Map.Entry<String, Set<String>>> sortedAmbiguousValues = getSortedAmbiguousValuesBySuggestionsCount(ambiguousValues);

    for (final Map.Entry<String, Set<String>> entry : sortedAmbiguousValues) {
      final String propertyName = entry.getKey();
      final Set<String> values = entry.getValue();
      // Drops values already claimed by earlier properties; e.g. with a already set to x,
      // ambiguous b = {x, y} keeps only y. The set is a copy built in getExpandedShorthandValues,
      // so changing it has no effect outside this call.
      values.removeAll(Sets.intersection(usedValues, values));

      // When every value was already taken, the property is left out of the result.
      if (!values.isEmpty()) {
        name2value.put(propertyName,
                       StringUtil.join(values, getValuesDelimiter(declaration, propertyName)) + importantSuffix);
        usedValues.addAll(values);
      }
    }
  }

  private static List<Map.Entry<String, Set<String>>> getSortedAmbiguousValuesBySuggestionsCount(final Map<String, Set<String>> ambiguousValues) {
    // Sorting by ascending distinct-value count lets the most constrained properties choose first;
    // ties follow the ambiguous map's iteration order.
    final Comparator<Map.Entry<String, Set<String>>> byFewerValues = Comparator.comparingInt(o -> o.getValue().size());

    return Ordering.from(byFewerValues).sortedCopy(ambiguousValues.entrySet());
  }

  private static String getValuesDelimiter(final CssDeclaration cssDeclaration, final String propertyName) {
    final CssPropertyDescriptor descriptor = cssDeclaration.getDescriptor();
    final CssPropertyValue cssPropertyValue = descriptor != null ? descriptor.getReferencedPropertyValue(propertyName) : null;
    // Uses the delimiter that the descriptor defines for this longhand, and falls back to a single
    // space when there is no descriptor or no matching referenced value.
    return cssPropertyValue != null ? cssPropertyValue.getValuesDelimiter() : " ";
  }

  @Contract("null -> false")
  public static boolean isComposesProperty(@Nullable CssDeclaration declaration) {
    // The name must equal "composes" exactly, with case counted; a null declaration yields false.
    return declaration != null && "composes".equals(declaration.getPropertyName());
  }
}

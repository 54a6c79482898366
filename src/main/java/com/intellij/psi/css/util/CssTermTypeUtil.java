/*
 * Maps the text after a number in a CSS term to its term type. Each suffix group is tried in a
 * fixed order, exponents fall back to plain numbers, and anything else becomes unknown.
 */
package com.intellij.psi.css.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.impl.CssTermTypes;

import java.util.Arrays;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CssTermTypeUtil {
    /**
     * Non-standard units that are classified as lengths; the entries are lowercase to match the
     * lowered suffix.
     */
    public static final Set<String> CUSTOM_VALUES = Set.of(
            "rpx", "upx"
    );

    private CssTermTypeUtil() {
    }

    @NotNull
    public static CssTermType getTypeBySuffix(@NotNull String suffixText) {
        // Lowering first lets the lowercase custom units match input such as "RPX".
        suffixText = StringUtil.toLowerCase(suffixText);

        if (CssSuffixes.FLEX_SUFFIX.equalsIgnoreCase(suffixText)) {
            return CssTermTypes.FLEX;
        }
        if (contains(CssSuffixes.LENGTH_SUFFIXES, suffixText) || CUSTOM_VALUES.contains(suffixText)) {
            return CssTermTypes.LENGTH;
        }
        if (contains(CssSuffixes.FREQUENCY_SUFFIXES, suffixText)) {
            return CssTermTypes.FREQUENCY;
        }
        if (contains(CssSuffixes.TIME_SUFFIXES, suffixText)) {
            return CssTermTypes.TIME;
        }
        if (contains(CssSuffixes.RESOLUTION_SUFFIXES, suffixText)) {
            return CssTermTypes.RESOLUTION;
        }
        if (contains(CssSuffixes.ANGLE_SUFFIXES, suffixText)) {
            return CssTermTypes.ANGLE;
        }
        if (CssSuffixes.DECIBEL_SUFFIX.equalsIgnoreCase(suffixText)) {
            return CssTermTypes.DECIBEL;
        }
        if (CssSuffixes.SEMITONES_SUFFIX.equalsIgnoreCase(suffixText)) {
            return CssTermTypes.SEMITONES;
        }
        // An exponent such as "e3" makes the term a plain number
        if (StringUtil.startsWithIgnoreCase(suffixText, "e") && StringUtil.parseInt(suffixText.substring(1), Integer.MIN_VALUE) != Integer.MIN_VALUE) {
            return CssTermTypes.NUMBER;
        }

        return CssTermType.UNKNOWN;
    }


    private static boolean contains(String[] array, String value) {
        for (String item : array) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive membership, unlike the case-insensitive lookup in getTypeBySuffix.
     */
    public static boolean isTimeSuffix(@NotNull final String s) {
        return Arrays.asList(CssSuffixes.TIME_SUFFIXES).contains(s);
    }
}

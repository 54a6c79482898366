/*
 * Unit suffixes for CSS numeric terms, grouped by dimension; CssTermTypeUtil checks the groups in
 * a fixed order to classify a term.
 */
package com.intellij.psi.css.util;

import org.jetbrains.annotations.NonNls;

public final class CssSuffixes {
    @NonNls
    public static final String PX_UNIT = "px";
    @NonNls
    public static final String FLEX_SUFFIX = "fr";
    @NonNls
    public static final String DECIBEL_SUFFIX = "dB";
    @NonNls
    public static final String SEMITONES_SUFFIX = "st";

    /**
     * Mixed-case entries such as "Q" still match lowercase input, because lookups in
     * CssTermTypeUtil ignore case. The px unit is included through PX_UNIT.
     */
    @NonNls
    public static final String[] LENGTH_SUFFIXES = {
            "em", "rem", "ex", "rex", "cap", "rcap", "ch", "rch", "ic", "ric", "lh", "rlh", "vw", "vh",
            "vi", "vb", "vmin", "vmax", "lvw", "lvh", "lvi", "lvb", "lvmin", "lvmax", "svw", "svh",
            "svi", "svb", "svmin", "svmax", "dvw", "dvh", "dvi", "dvb", "dvmin", "dvmax", "cm", "mm", "Q", "in", "pc",
            PX_UNIT, "cqw", "cqh", "cqi", "cqb", "cqmin", "cqmax",
    };

    @NonNls
    public static final String[] FREQUENCY_SUFFIXES = {"Hz", "kHz"};
    @NonNls
    public static final String[] RESOLUTION_SUFFIXES = {"dppx", "dpi", "dpcm", "x"};
    /**
     * isTimeSuffix compares against these exactly, so "MS" is not a time suffix there.
     */
    @NonNls
    public static final String[] TIME_SUFFIXES = {"ms", "s"};
    @NonNls
    public static final String[] ANGLE_SUFFIXES = {"deg", "grad", "rad", "turn"};
}

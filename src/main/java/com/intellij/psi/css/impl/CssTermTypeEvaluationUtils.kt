/*
 * Classifies CSS term types. It folds negative variants onto their unsigned forms, finds one
 * shared type for a list of terms, and tests for numeric or dimension types.
 * getCommonTypeForTermList calls abs, so a sign alone never makes two terms differ.
 */
package com.intellij.psi.css.impl

import com.intellij.psi.css.CssTerm
import com.intellij.psi.css.CssTermType

object CssTermTypeEvaluationUtils {
    @JvmStatic
  fun abs(type: CssTermType): CssTermType {
    // Uses identity checks against the four negative constants; any other type, including unsigned
    // ones, is returned unchanged.
    if (type === CssTermTypes.NEGATIVE_ANGLE) {
      return CssTermTypes.ANGLE
    }
    else if (type === CssTermTypes.NEGATIVE_LENGTH) {
      return CssTermTypes.LENGTH
    }
    else if (type === CssTermTypes.NEGATIVE_NUMBER) {
      return CssTermTypes.NUMBER
    }
    else if (type === CssTermTypes.NEGATIVE_PERCENTAGE) {
      return CssTermTypes.PERCENTAGE
    }

    return type
  }

    @JvmStatic
  fun getCommonTypeForTermList(terms: Array<CssTerm>): CssTermType {
    // var() terms are skipped; the rest must share one type regardless of sign
    val nonVarTerms = terms.filterNot { it.termType === CssTermTypes.VAR }
    // If there are no terms, or every term is var(), the result is AS_NEEDED rather than a
    // concrete type.
    if (nonVarTerms.isEmpty() || terms.isEmpty()) return CssTermType.AS_NEEDED
    val termType = nonVarTerms.first().termType
    val abs = abs(termType)
    // For example, NEGATIVE_LENGTH and LENGTH both fold to LENGTH and give LENGTH, while LENGTH
    // with ANGLE gives UNKNOWN.
    return if (nonVarTerms.all { abs(it.termType) === abs }) abs else CssTermType.UNKNOWN
  }

    @JvmStatic
  fun isDimensionType(type: CssTermType): Boolean {
    return type === CssTermTypes.INTEGER || type === CssTermTypes.NUMBER || type === CssTermTypes.NEGATIVE_NUMBER ||
           type === CssTermTypes.ANGLE || type === CssTermTypes.NEGATIVE_ANGLE ||
           type === CssTermTypes.RESOLUTION ||
           type === CssTermTypes.LENGTH || type === CssTermTypes.NEGATIVE_LENGTH ||
           type === CssTermTypes.PERCENTAGE || type === CssTermTypes.NEGATIVE_PERCENTAGE ||
           type === CssTermTypes.FREQUENCY || type === CssTermTypes.TIME || type === CssTermTypes.SEMITONES ||
           type === CssTermTypes.DECIBEL
  }
}

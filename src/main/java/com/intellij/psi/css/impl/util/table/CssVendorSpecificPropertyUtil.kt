/*
 * Recognizes vendor-specific CSS names by matching them against VENDOR_SPECIFIC_ELEMENT_PREFIXES.
 * It can return the matched prefix, a yes-or-no answer, or the name with that prefix removed. Each
 * check treats names shorter than four characters as unprefixed and uses the first prefix in list
 * order that matches.
 */
package com.intellij.psi.css.impl.util.table

import com.intellij.psi.css.impl.util.table.CssElementDescriptorConstants.IE_PROPERTIES
import com.intellij.psi.css.impl.util.table.CssElementDescriptorConstants.VENDOR_SPECIFIC_ELEMENT_PREFIXES
import com.intellij.util.ArrayUtilRt

object CssVendorSpecificPropertyUtil {
    @JvmStatic
  fun getVendorPrefix(propertyName: String): String {
    if (propertyName.length >= 4) {
      for (prefix in VENDOR_SPECIFIC_ELEMENT_PREFIXES) {
        if (propertyName.startsWith(prefix)) {
          return prefix
        }
      }
    }
    return ""
  }

    @JvmStatic
  fun isVendorSpecificElement(propertyName: String): Boolean {
    if (propertyName.length < 4) {
      return false
    }

    for (prefix in VENDOR_SPECIFIC_ELEMENT_PREFIXES) {
      if (propertyName.startsWith(prefix)) {
        return true
      }
    }

    // A name without a prefix still counts as vendor-specific if it appears exactly in
    // IE_PROPERTIES.
    return ArrayUtilRt.find(IE_PROPERTIES, propertyName) >= 0
  }

    @JvmStatic
  fun getElementNameWithoutVendorPrefix(elementName: String): String {
    if (elementName.length < 4) {
      return elementName
    }

    for (prefix in VENDOR_SPECIFIC_ELEMENT_PREFIXES) {
      if (elementName.startsWith(prefix)) {
        return elementName.substring(prefix.length)
      }
    }

    return elementName
  }
}

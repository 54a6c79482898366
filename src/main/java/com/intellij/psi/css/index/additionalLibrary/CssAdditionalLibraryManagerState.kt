/*
 * Holds the additional CSS library file strings, which XML binding stores as repeated
 * cssAdditionalLibrary elements.
 */
package com.intellij.psi.css.index.additionalLibrary

import com.intellij.util.xmlb.annotations.XCollection
import kotlin.jvm.JvmField

internal class CssAdditionalLibraryManagerState @JvmOverloads constructor(
    @XCollection(propertyElementName = "cssAdditionalLibrary")
    @JvmField
    val files: List<String> = emptyList(),
)

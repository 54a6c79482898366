/*
 * Registers a string-keyed stub index of CssCustomPropertyAtRule elements; getKey returns the
 * single KEY created once in the companion.
 */
package com.intellij.psi.css.impl.stubs.index

import com.intellij.psi.css.CssCustomPropertyAtRule
import com.intellij.psi.stubs.StringStubIndexExtension
import com.intellij.psi.stubs.StubIndexKey

class CssCustomPropertyAtRuleIndex : StringStubIndexExtension<CssCustomPropertyAtRule>() {
    override fun getKey(): StubIndexKey<String, CssCustomPropertyAtRule> {
        return KEY
    }

    companion object {
        val KEY: StubIndexKey<String, CssCustomPropertyAtRule> = StubIndexKey.createIndexKey("Css.custom.property")
    }
}

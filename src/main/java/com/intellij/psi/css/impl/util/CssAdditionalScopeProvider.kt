/*
 * Declares an extension point through which plugins add extra CSS search scopes for a module,
 * optionally tied to a context file. getCompositeAdditionalScope asks each registered provider in
 * order and unites the non-null scopes it gets.
 */
package com.intellij.psi.css.impl.util

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope

/**
 * Extension point to add additional items to CSS scopes.
 */
interface CssAdditionalScopeProvider {
  fun getAdditionalScope(module: Module, contextFile: VirtualFile?): GlobalSearchScope?

  companion object {
    val EP: ExtensionPointName<CssAdditionalScopeProvider> = ExtensionPointName("com.intellij.css.additionalScopeProvider")

    @JvmStatic
    fun getCompositeAdditionalScope(module: Module, contextFile: VirtualFile?): GlobalSearchScope? {
      var result: GlobalSearchScope? = null
      for (provider in EP.extensionList) {
        val additionalScope = provider.getAdditionalScope(module, contextFile)
        if (additionalScope != null) {
          // A null result means no provider has contributed yet, so the first scope is kept as is
          // and later ones are united into it.
          result = if (result == null) additionalScope else result.uniteWith(additionalScope)
        }
      }
      return result
    }
  }
}

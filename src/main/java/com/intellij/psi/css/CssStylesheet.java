/*
 * Declares a stylesheet's PSI. It always has a ruleset list, and may have an import list and a
 * charset. Namespaces can be looked up by prefix, imports can be listed, and a ruleset can be
 * added, which may throw IncorrectOperationException.
 */
package com.intellij.psi.css;

import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CssStylesheet extends CssElement {
  @NotNull
  CssRulesetList getRulesetList();

  @Nullable
  CssImportList getImportList();

  CssNamespace @NotNull [] getNamespaces();

  @Nullable
  CssNamespace getNamespace(@Nullable String prefix);

  @NotNull
  List<CssImport> getImports();

  @NotNull
  List<CssImport> getImports(boolean fromImportListOnly);

  CssRuleset addRuleset(@NotNull CssRuleset ruleset) throws IncorrectOperationException;

  @Nullable
  CssCharset getCharset();
}

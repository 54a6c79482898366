/*
 * PSI element for a namespace at-rule. It reads the URI from its string child and the prefix from
 * its identifier child, and caches each one on the element. The presentation label is built from
 * the prefix, and visitors that handle CSS get a dedicated visitNamespace callback.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssNamespace;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import org.jetbrains.annotations.NotNull;

public final class CssNamespaceImpl extends CssAtRuleImpl implements CssNamespace {

  public CssNamespaceImpl() {
    super(CssContextType.NAMESPACE, CssElementTypes.CSS_NAMESPACE);
  }

  public String getUri() {
    // The value is computed once and reused until this element changes, which the dependency on
    // this records. It is null when there is no CssString child.
    return CachedValuesManager.getCachedValue(this, () -> {
      final CssString uri = this.getChildOfType(CssString.class);
      return CachedValueProvider.Result.create(uri != null ? uri.getValue() : null, this);
    });
  }

  @Override
  public String getPrefix() {
    // The prefix is the text of the first identifier child. It is null for a rule with only a URI,
    // such as @namespace "x", and that null is cached as well.
    return CachedValuesManager.getCachedValue(this, () -> {
      final ASTNode identifier = this.findChildByType(CssElementTypes.CSS_IDENT);
      return CachedValueProvider.Result.create(identifier != null ? identifier.getText() : null, this);
    });
  }

  @Override
  public void accept(final @NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitNamespace(this);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public ItemPresentation getPresentation() {
    // A missing prefix is shown as "<unknown>", so the label is never just "namespace null".
    return new AtRulePresentation(this, "namespace " + StringUtil.notNullize(this.getPrefix(), "<unknown>"));
  }
}

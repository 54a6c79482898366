/*
 * Implements the stylesheet root over either stubs or the parsed tree, giving access to its
 * ruleset list, import list, namespaces, charset and imports, and inserting new rulesets.
 * Namespaces and the complete import list are cached through CachedValuesManager with this element
 * as the dependency. Imports limited to the import list are read directly from child stubs when a
 * stub exists and are not cached. addRuleset inserts into the ruleset list returned by
 * getRulesetList.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssCharset;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportList;
import com.intellij.psi.css.CssNamespace;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.stubs.CssImportStub;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.SmartList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssStubStylesheet extends CssStubElement<CssStub> implements CssStylesheet {

  public CssStubStylesheet(final @NotNull CssStub stub, final @NotNull IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssStubStylesheet(final @NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull CssRulesetList getRulesetList() {
    // requireNonNull turns a missing ruleset list into a NullPointerException instead of returning
    // null.
    return Objects.requireNonNull(PsiTreeUtil.getStubChildOfType(this, CssRulesetList.class));
  }

  @Override
  public @Nullable CssImportList getImportList() {
    return PsiTreeUtil.getChildOfType(this, CssImportList.class);
  }

  @Override
  public CssNamespace @NotNull [] getNamespaces() {
    return CachedValuesManager.getCachedValue(this, () -> {
      // Scans top-level children only up to the ruleset list. The first namespace list before it
      // supplies the result, so namespace lists after the rulesets are never seen; without one,
      // the shared empty array is cached.
      PsiElement e = getFirstChild();
      while (e != null && !(e instanceof CssRulesetList)) {
        if (e instanceof TreeElement && ((TreeElement)e).getElementType() == CssElementTypes.CSS_NAMESPACE_LIST) {
          final CssNamespace[] childrenOfType = PsiTreeUtil.getChildrenOfType(e, CssNamespace.class);
          return CachedValueProvider.Result.create(childrenOfType, this);
        }
        e = e.getNextSibling();
      }

      return CachedValueProvider.Result.create(CssNamespace.EMPTY_ARRAY, this);
    });
  }

  @Override
  public @Nullable CssNamespace getNamespace(final @Nullable String prefix) {
    for (CssNamespace namespace : getNamespaces()) {
      // A null prefix matches only a namespace declared without a prefix. Otherwise the first
      // namespace with an equal prefix wins, and null is returned when none matches.
      if (prefix == null) {
        if (namespace.getPrefix() == null) {
          return namespace;
        }
      } else if (prefix.equals(namespace.getPrefix())) {
        return namespace;
      }
    }

    return null;
  }

  @Override
  public @NotNull List<CssImport> getImports() {
    return getImports(true);
  }

  @Override
  public @NotNull List<CssImport> getImports(boolean fromImportListOnly) {
    // This path looks only at direct child stubs flagged as coming from the import list, or at the
    // import list element in the tree. It is recomputed on every call.
    if (fromImportListOnly) {
      final CssStub stub = getStub();
      if (stub != null) {
        final List<CssImport> result = new SmartList<>();
        for (Object e : stub.getChildrenStubs()) {
          if (e instanceof CssImportStub importStub && importStub.isFromImportList()) {
            result.add((CssImport)importStub.getPsi());
          }
        }
        return result;
      } else {
        final CssImportList importList = getImportList();
        return importList != null ? importList.getImports() : Collections.emptyList();
      }
    }

    // Collects imports at any depth and caches the list until this element changes.
    return CachedValuesManager.getCachedValue(this, () -> {
      final CssStub stub = getStub();
      if (stub != null) {
        final List<CssImport> result = new SmartList<>();
        collectAllStubImports(stub, result);
        return CachedValueProvider.Result.create(result, CssStubStylesheet.this);
      } else {
        return CachedValueProvider.Result.create(collectAllImports(), CssStubStylesheet.this);
      }
    });
  }

  private static void collectAllStubImports(final @NotNull StubElement stub, final @NotNull List<CssImport> result) {
    // Depth-first walk over the stub tree. Because of the else-if, an import stub's own children
    // are never searched.
    for (Object e : stub.getChildrenStubs()) {
      if (e instanceof CssImportStub importStub) {
        result.add((CssImport)importStub.getPsi());
      } else if (e instanceof StubElement) {
        collectAllStubImports((StubElement)e, result);
      }
    }
  }

  private List<CssImport> collectAllImports() {
    final ArrayList<CssImport> result = new ArrayList<>();

    // visitElement descends into children, while visitCssImport records the import without
    // descending, so imports nested inside an import are not collected.
    accept(new CssElementVisitor() {
      @Override
      public void visitCssImport(final CssImport cssImport) {
        result.add(cssImport);
      }

      @Override
      public void visitElement(final @NotNull PsiElement element) {
        element.acceptChildren(this);
      }
    });
    return result;
  }

  @Override
  public CssRuleset addRuleset(@NotNull CssRuleset ruleset) throws IncorrectOperationException {
    PsiElement psiElement;
    PsiElement wrapper = ruleset.getParent();
    // When the ruleset is the only one in its wrapping element, the whole wrapper is added, and
    // the result is the first ruleset inside the element that add returns. Any other ruleset is
    // added alone.
    if (wrapper instanceof CssRulesetWrappingElement wElement && wElement.getRulesets().length == 1) {
      psiElement = getRulesetList().add(wrapper);
      final CssRulesetWrappingElement newWrapper = (CssRulesetWrappingElement)psiElement;
      psiElement = ArrayUtil.getFirstElement(newWrapper.getRulesets());
    } else {
      psiElement = getRulesetList().add(ruleset);
    }
    return (CssRuleset)psiElement;
  }

  @Override
  public @Nullable CssCharset getCharset() {
    // Only direct children are searched for the charset.
    return PsiTreeUtil.getChildOfType(this, CssCharsetImpl.class);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssStylesheet(this);
    } else {
      visitor.visitElement(this);
    }
  }
}

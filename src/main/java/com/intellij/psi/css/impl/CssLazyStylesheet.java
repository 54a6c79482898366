/*
 * Lazily parsed stylesheet node that can sit among XML tag children, for example CSS embedded in
 * markup. Every stylesheet query, and addRuleset, is forwarded to the CssStylesheet child found
 * after parsing, so this element only adds laziness and its placement in the XML tree. The
 * tag-child methods return the parent or a sibling only when it has the XML type they expect, and
 * null otherwise.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssCharset;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportList;
import com.intellij.psi.css.CssNamespace;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.util.XmlUtil;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssLazyStylesheet extends LazyParseablePsiElement implements CssStylesheet, XmlTagChild {

  /**
   * Package-private shortcut that uses the default lazy stylesheet type; the public constructor
   * lets callers pick another element type.
   */
  CssLazyStylesheet(CharSequence text) {
    this(text, CssAdvancedElementTypes.CSS_LAZY_STYLESHEET);
  }

  public CssLazyStylesheet(CharSequence text, IElementType type) {
    super(type, text);
  }

  @NotNull
  public CssStylesheet getStylesheet() {
    // Uses the first stylesheet child and throws NullPointerException if there is none. Reading
    // children makes the lazy element parse its text first.
    return Objects.requireNonNull(PsiTreeUtil.getChildOfType(this, CssStylesheet.class));
  }

  @Override
  public @NotNull CssRulesetList getRulesetList() {
    return getStylesheet().getRulesetList();
  }

  @Nullable
  @Override
  public CssImportList getImportList() {
    return getStylesheet().getImportList();
  }

  @Override
  public CssNamespace @NotNull [] getNamespaces() {
    return getStylesheet().getNamespaces();
  }

  @Nullable
  @Override
  public CssNamespace getNamespace(@Nullable String prefix) {
    return getStylesheet().getNamespace(prefix);
  }

  @Override
  public @NotNull List<CssImport> getImports() {
    return getStylesheet().getImports();
  }

  @Override
  public @NotNull List<CssImport> getImports(boolean onlyImportList) {
    return getStylesheet().getImports(onlyImportList);
  }

  @Override
  public CssRuleset addRuleset(@NotNull CssRuleset ruleset) throws IncorrectOperationException {
    return getStylesheet().addRuleset(ruleset);
  }

  @Nullable
  @Override
  public CssCharset getCharset() {
    return getStylesheet().getCharset();
  }

  @Override
  public XmlTag getParentTag() {
    PsiElement parent = getParent();
    // A non-tag parent, such as a plain file, gives null rather than a cast failure.
    return parent instanceof XmlTag ? (XmlTag)parent : null;
  }

  @Override
  public XmlTagChild getNextSiblingInTag() {
    PsiElement sibling = getNextSibling();
    return sibling instanceof XmlTagChild ? (XmlTagChild)sibling : null;
  }

  @Override
  public XmlTagChild getPrevSiblingInTag() {
    PsiElement sibling = getPrevSibling();
    return sibling instanceof XmlTagChild ? (XmlTagChild)sibling : null;
  }

  @Override
  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    // The place argument is ignored; the XML utility walks this element with false as its third
    // argument.
    return XmlUtil.processXmlElements(this, processor, false);
  }

}

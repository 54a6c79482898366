/*
 * Builds the concrete tree nodes for the CSS parser from element types. Leaves become standard
 * comment nodes when their type is in the CSS comment set, and CssTokenImpl otherwise. Composite
 * nodes are chosen by a chain of type checks in createCssComposite. Lazy nodes are chosen by type:
 * file elements, lazily parsed stylesheets, and page and declaration blocks, with the base factory
 * handling anything else. A composite type that is neither listed nor a stub type fails with a
 * RuntimeException.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.DefaultASTFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.impl.stubs.base.ICssStubElementType;
import com.intellij.psi.css.impl.util.CssStylesheetLazyElementType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

import org.jetbrains.annotations.NotNull;

public class CssTreeElementFactory extends ASTFactory {
  /**
   * Fetched once from the application service container in the constructor, so an application must
   * be running when this factory is created.
   */
  private final DefaultASTFactory myDefaultASTFactory;

  public CssTreeElementFactory() {
    myDefaultASTFactory = ApplicationManager.getApplication().getService(DefaultASTFactory.class);
  }

  /**
   * Protected so a subclass can change which element types are treated as comments; createLeaf
   * consults it for every leaf.
   */
  protected boolean isComment(final IElementType type) {
    return CssElementTypes.COMMENTS.contains(type);
  }

  @NotNull
  @Override
  public LeafElement createLeaf(@NotNull final IElementType type, @NotNull final CharSequence text) {
    if (isComment(type)) {
      // Comment leaves come from the default factory, so they are built as the platform's standard
      // comment elements rather than CSS tokens.
      return myDefaultASTFactory.createComment(type, text);
    }

    return new CssTokenImpl(type, text);
  }

  @NotNull
  public CompositeElement createComposite(@NotNull final IElementType type) {
    return createCssComposite(type);
  }

  @Override
  public LazyParseableElement createLazy(@NotNull final ILazyParseableElementType type, final CharSequence text) {
    // File element types are checked first, because they are themselves lazily parseable and would
    // otherwise reach the branches below.
    if (type instanceof IFileElementType) {
      return new FileElement(type, text);
    }

    if (type instanceof CssStylesheetLazyElementType) {
      return new CssLazyStylesheet(text);
    }

    // Only page and declaration blocks become CssBlockImpl; other lazy types are left to the base
    // factory.
    if (type == CssAdvancedElementTypes.CSS_PAGE_BLOCK || type == CssAdvancedElementTypes.CSS_DECLARATION_BLOCK) {
      return new CssBlockImpl(text);
    }

    return super.createLazy(type, text);
  }

  /**
   * Each listed branch assigns element, which is returned at the end. The stub-type test comes
   * last, so a listed type gets its specific class even if it is also a stub type.
   */
  private static CompositeElement createCssComposite(final IElementType type) {
    CompositeElement element;

    if (type == CssElementTypes.CSS_BRACKETED_LIST) {
      element = new CssBracketedListImpl();
    }
    else if (type == CssElementTypes.CSS_IMPORT_LIST) {
      element = new CssImportListImpl();
    }
    else if (type == CssElementTypes.CSS_KEYFRAMES_SELECTOR) {
      element = new CssKeyframesSelectorImpl();
    }
    else if (type == CssElementTypes.CSS_SELECTOR_SUFFIX_LIST) {
      element = new CssSelectorSuffixListImpl();
    }
    else if (type == CssElementTypes.CSS_STRING) {
      element = new CssStringImpl();
    }
    else if (type == CssElementTypes.CSS_MEDIUM_LIST) {
      element = new CssMediumListImpl();
    }
    else if (type == CssElementTypes.CSS_MEDIA_QUERY) {
      element = new CssMediaQueryImpl();
    }
    else if (type == CssElementTypes.CSS_SUPPORTS_CONDITION) {
      element = new CssSupportsConditionImpl();
    }
    else if (type == CssElementTypes.CSS_SUPPORTS_CONDITION_UNKNOWN_LIST ||
             type == CssElementTypes.CSS_SUPPORTS_CONDITION_AND_LIST ||
             type == CssElementTypes.CSS_SUPPORTS_CONDITION_OR_LIST) {
      // One class serves the unknown, and and or condition lists; the element type passed in tells
      // them apart.
      element = new CssSupportsConditionListImpl(type);
    }
    else if (type == CssElementTypes.CSS_NAMESPACE_LIST) {
      element = new CssNamespaceListImpl();
    }
    else if (type == CssElementTypes.CSS_BINARY_OPERATION || type == CssElementTypes.CSS_UNARY_OPERATION) {
      // Binary and unary operations share CssOperationImpl, which receives the element type to
      // tell them apart.
      element = new CssOperationImpl(type);
    }
    else if (type == CssElementTypes.CSS_EXPRESSION) {
      element = new CssExpressionImpl();
    }
    else if (type == CssElementTypes.CSS_ATTRIBUTE_RSIDE) {
      element = new CssAttributeRSideImpl();
    }
    else if (type == CssElementTypes.CSS_FUNCTION) {
      element = new CssFunctionImpl();
    }
    else if (type == CssElementTypes.CSS_CHARSET) {
      element = new CssCharsetImpl();
    }
    else if (type == CssElementTypes.CSS_KEYFRAMES_RULE) {
      element = new CssKeyframesRuleImpl();
    }
    else if (type == CssElementTypes.CSS_IMPORT_LAYER) {
      // Types without a dedicated class get the generic CssElementImpl carrying their own element
      // type; the next few branches do the same for other groups.
      element = new CssElementImpl(type);
    }
    else if (type == CssElementTypes.CSS_IMPORT_SOURCE ||
             type == CssElementTypes.CSS_IMPORT_PREFIX ||
             type == CssElementTypes.CSS_IMPORT_THEME) {
      element = new CssElementImpl(type);
    }
    else if (type == CssElementTypes.CSS_NUMBER_TERM ||
             type == CssElementTypes.CSS_EXPRESSION_PARAMETER ||
             type == CssElementTypes.CSS_MEDIA_EXPRESSION_LIST) {
      element = new CssElementImpl(type);
    }
    else if (type == CssElementTypes.CSS_VALUE_IMPORTED_ALIAS_LIST ||
             type == CssElementTypes.CSS_VALUE_VALUE) {
      element = new CssElementImpl(type);
    }
    else if (type == CssElementTypes.CSS_TERM_LIST) {
      element = new CssTermListImpl();
    }
    else if (type == CssElementTypes.CSS_NAMESPACE) {
      element = new CssNamespaceImpl();
    }
    else if (type == CssElementTypes.CSS_TERM) {
      element = new CssTermImpl();
    }
    else if (type == CssElementTypes.CSS_URI) {
      element = new CssUriImpl();
    }
    else if (type == CssElementTypes.CSS_PAGE) {
      element = new CssPageRuleImpl();
    }
    else if (type == CssElementTypes.CSS_FONTFACE) {
      // At-rules share CssAtRuleImpl, which is built with a context type. Scope, region, document
      // and starting-style rules use NONAME, and generic at-rules use UNKNOWN.
      element = new CssAtRuleImpl(CssContextType.FONTFACE, type);
    }
    else if (type == CssElementTypes.CSS_FONT_PALETTE_VALUES) {
      element = new CssAtRuleImpl(CssContextType.FONT_PALETTE_VALUES, type);
    }
    else if (type == CssElementTypes.CSS_SUPPORTS) {
      element = new CssAtRuleImpl(CssContextType.SUPPORTS, type);
    }
    else if (type == CssElementTypes.CSS_VIEWPORT) {
      element = new CssAtRuleImpl(CssContextType.VIEWPORT, type);
    }
    else if (type == CssElementTypes.CSS_PAGE_MARGIN_RULE) {
      element = new CssAtRuleImpl(CssContextType.PAGE_MARGIN, type);
    }
    else if (type == CssElementTypes.CSS_COUNTER_STYLE_RULE) {
      element = new CssAtRuleImpl(CssContextType.COUNTER_STYLE, type);
    }
    else if (type == CssElementTypes.CSS_SCOPE_RULE ||
             type == CssElementTypes.CSS_REGION_RULE ||
             type == CssElementTypes.CSS_DOCUMENT_RULE) {
      element = new CssAtRuleImpl(CssContextType.NONAME, type);
    }
    else if (type == CssElementTypes.CSS_CONTAINER) {
      element = new CssAtRuleImpl(CssContextType.CONTAINER, type);
    }
    else if (type == CssElementTypes.CSS_STARTING_STYLE) {
      element = new CssAtRuleImpl(CssContextType.NONAME, type);
    }
    else if (type == CssElementTypes.CSS_VIEW_TRANSITION) {
      element = new CssAtRuleImpl(CssContextType.VIEW_TRANSITION, type);
    }
    else if (type == CssElementTypes.CSS_LAYER) {
      element = new CssAtRuleImpl(CssContextType.LAYER, type);
    }
    else if (type == CssElementTypes.CSS_GENERIC_AT_RULE) {
      element = new CssAtRuleImpl(CssContextType.UNKNOWN, type);
    }
    else if (type == CssElementTypes.CSS_MEDIA_EXPRESSION) {
      element = new CssMediaExpressionImpl();
    }
    else if (type == CssElementTypes.CSS_MEDIA_FEATURE) {
      element = new CssMediaFeatureImpl();
    }
    else if (type == CssElementTypes.CSS_VALUE_RULE) {
      element = new CssValueRuleImpl();
    }
    else if (type == CssElementTypes.CSS_VALUE_IMPORTED_ALIAS) {
      element = new CssValueImportedAliasImpl();
    }
    else if (type == CssElementTypes.CSS_VALUE_DECLARATION) {
      element = new CssValueDeclarationImpl();
    }
    else if (type == CssElementTypes.CSS_VALUE_IMPORT) {
      element = new CssValueImportImpl();
    }
    else if (isStubType(type)) {
      // Stub types not matched above get a plain CompositeElement and return directly, skipping
      // the element variable.
      return new CompositeElement(type);
    }
    else {
      // Any other type fails here with its name in the message, so a new composite type must be
      // added to this chain.
      throw new RuntimeException("Wrong type: " + type);
    }
    return element;
  }

  /**
   * A type counts as a stub type when it implements ICssStubElementType; the composite fallback
   * above depends on this test.
   */
  public static boolean isStubType(@NotNull final IElementType type) {
    return type instanceof ICssStubElementType;
  }
}

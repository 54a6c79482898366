/*
 * Declares the CSS element types as interface constants, so each is built once when the interface
 * is first initialised, and the lexer, parser and PSI classes compare nodes against these same
 * instances. Tokens are grouped into token sets for membership tests, and a token can sit in more
 * than one set. Composite types only tag tree nodes. The stub types also name their PSI
 * constructors and stub factories, and those built with CssSimpleNamedElementType decide which
 * names go into the class, id, custom property, custom mixin and custom property at-rule indexes.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssCustomMixin;
import com.intellij.psi.css.CssCustomPropertyAtRule;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssPseudoElement;
import com.intellij.psi.css.CssPseudoPage;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.impl.stubs.CssAttributeElementType;
import com.intellij.psi.css.impl.stubs.CssImportElementType;
import com.intellij.psi.css.impl.stubs.CssMediaElementType;
import com.intellij.psi.css.impl.stubs.CssPlainStubElementType;
import com.intellij.psi.css.impl.stubs.CssPseudoSelectorElementType;
import com.intellij.psi.css.impl.stubs.CssRulesetStub;
import com.intellij.psi.css.impl.stubs.CssSelectorElementType;
import com.intellij.psi.css.impl.stubs.CssSimpleNamedElementType;
import com.intellij.psi.css.impl.stubs.CssSimpleSelectorElementType;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.css.impl.stubs.CssStylesheetStubElementType;
import com.intellij.psi.css.impl.stubs.index.CssClassIndex;
import com.intellij.psi.css.impl.stubs.index.CssCustomMixinIndex;
import com.intellij.psi.css.impl.stubs.index.CssCustomPropertyAtRuleIndex;
import com.intellij.psi.css.impl.stubs.index.CssCustomPropertyIndex;
import com.intellij.psi.css.impl.stubs.index.CssIdIndex;
import com.intellij.psi.stubs.IStubFileElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * The CSS element types: the lexer's tokens, the types the highlighting lexer reclassifies tokens
 * into, and their token sets.
 */
public interface CssElementTypes {
  /**
   * The only member of WHITESPACES, so whitespace handling keyed on that set covers no other
   * token.
   */
  IElementType CSS_WHITE_SPACE = new IElementType("CSS_WHITE_SPACE", CSSLanguage.INSTANCE);
  /**
   * The only token here built with CssCommentElementType instead of a plain IElementType; it forms
   * COMMENTS together with CSS_HACK.
   */
  IElementType CSS_COMMENT = new CssCommentElementType("CSS_COMMENT", CSSLanguage.INSTANCE);
  /**
   * Counted among COMMENTS, so code that tests that set treats this token like a comment.
   */
  IElementType CSS_HACK = new IElementType("CSS_HACK", CSSLanguage.INSTANCE);
  /**
   * Neither this nor CSS_CDC belongs to COMMENTS or WHITESPACES.
   */
  IElementType CSS_CDO = new IElementType("CSS_CDO", CSSLanguage.INSTANCE);
  IElementType CSS_CDC = new IElementType("CSS_CDC", CSSLanguage.INSTANCE);
  /**
   * Belongs to no token set here.
   */
  IElementType CSS_BAD_CHARACTER = new IElementType("CSS_BAD_CHARACTER", CSSLanguage.INSTANCE);
  /**
   * Together with CSS_FUNCTION_TOKEN this forms NAME_TOKEN_TYPES; CssFunctionImpl.getName and
   * findFirstIdentifierOrFunctionToken both take the first direct child of either type.
   */
  IElementType CSS_IDENT = new IElementType("CSS_IDENT", CSSLanguage.INSTANCE);
  IElementType CSS_FUNCTION_TOKEN = new IElementType("CSS_FUNCTION_TOKEN", CSSLanguage.INSTANCE);
  /**
   * CSS_URI_START, CSS_URL and the composite CSS_URI are three separate types.
   */
  IElementType CSS_URI_START = new IElementType("CSS_URI_START", CSSLanguage.INSTANCE);
  IElementType CSS_URL = new IElementType("CSS_URL", CSSLanguage.INSTANCE);
  /**
   * Also the node type that the CssExpressionImpl constructor passes, so this one type tags both a
   * token and a composite node.
   */
  IElementType CSS_EXPRESSION = new IElementType("CSS_EXPRESSION", CSSLanguage.INSTANCE);
  /**
   * A distinct type from the composite CSS_STRING declared among the composite types.
   */
  IElementType CSS_STRING_TOKEN = new IElementType("CSS_STRING_TOKEN", CSSLanguage.INSTANCE);
  /**
   * A distinct type from the composite CSS_NUMBER_TERM.
   */
  IElementType CSS_NUMBER = new IElementType("CSS_NUMBER", CSSLanguage.INSTANCE);
  /**
   * CssIdSelectorImpl finds its name identifier as the direct child of this type and strips one
   * leading '#' from its text.
   */
  IElementType CSS_HASH = new IElementType("CSS_HASH", CSSLanguage.INSTANCE);
  IElementType CSS_UNICODE_RANGE = new IElementType("CSS_UNICODE_RANGE", CSSLanguage.INSTANCE);
  /**
   * Not a member of any token set here, and neither is CSS_EXCLAMATION.
   */
  IElementType CSS_IMPORTANT = new IElementType("CSS_IMPORTANT", CSSLanguage.INSTANCE);
  IElementType CSS_EXCLAMATION = new IElementType("CSS_EXCLAMATION", CSSLanguage.INSTANCE);
  /**
   * Not in KEYWORDS; that set holds only at-rule symbols that have their own types.
   */
  IElementType CSS_ATKEYWORD = new IElementType("CSS_ATKEYWORD", CSSLanguage.INSTANCE);
  /**
   * From here through CSS_VALUE_SYM, every symbol except CSS_KEYFRAMES_SYM is in KEYWORDS; a new
   * at-rule symbol gets keyword highlighting only once it is added to that set.
   */
  IElementType CSS_CHARSET_SYM = new IElementType("CSS_CHARSET_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_IMPORT_SYM = new IElementType("CSS_IMPORT_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_NAMESPACE_SYM = new IElementType("CSS_NAMESPACE_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_MEDIA_SYM = new IElementType("CSS_MEDIA_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_PAGE_SYM = new IElementType("CSS_PAGE_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_PAGE_MARGIN_SYM = new IElementType("CSS_PAGE_MARGIN_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_FONTFACE_SYM = new IElementType("CSS_FONTFACE_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_KEYFRAMES_SYM = new IElementType("CSS_KEYFRAMES_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_SUPPORTS_SYM = new IElementType("CSS_SUPPORTS_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_VIEWPORT_SYM = new IElementType("CSS_VIEWPORT_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_DOCUMENT_SYM = new IElementType("CSS_DOCUMENT_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_REGION_SYM = new IElementType("CSS_REGION_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_SCOPE_SYM = new IElementType("CSS_SCOPE_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_COUNTER_STYLE_SYM = new IElementType("CSS_COUNTER_STYLE_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_LAYER_SYM = new IElementType("CSS_LAYER_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_CONTAINER_SYM = new IElementType("CSS_CONTAINER_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_STARTING_STYLE_SYM = new IElementType("CSS_STARTING_STYLE_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_VIEW_TRANSITION_SYM = new IElementType("CSS_VIEW_TRANSITION_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_FONT_PALETTE_VALUES_SYM = new IElementType("CSS_FONT_PALETTE_VALUES_SYM", CSSLanguage.INSTANCE);
  /**
   * Distinct from the stub type CSS_CUSTOM_PROPERTY_AT_RULE, which indexes the rule's name.
   */
  IElementType CSS_CUSTOM_PROPERTY_AT_RULE_SYM = new IElementType("CSS_CUSTOM_PROPERTY_AT_RULE_SYM", CSSLanguage.INSTANCE);
  IElementType CSS_VALUE_SYM = new IElementType("CSS_VALUE_SYM", CSSLanguage.INSTANCE);
  /**
   * From here through CSS_COMMA, each token is a member of PUNCTUATION.
   */
  IElementType CSS_LBRACE = new IElementType("CSS_LBRACE", CSSLanguage.INSTANCE);
  IElementType CSS_RBRACE = new IElementType("CSS_RBRACE", CSSLanguage.INSTANCE);
  IElementType CSS_LPAREN = new IElementType("CSS_LPAREN", CSSLanguage.INSTANCE);
  IElementType CSS_RPAREN = new IElementType("CSS_RPAREN", CSSLanguage.INSTANCE);
  IElementType CSS_LBRACKET = new IElementType("CSS_LBRACKET", CSSLanguage.INSTANCE);
  IElementType CSS_RBRACKET = new IElementType("CSS_RBRACKET", CSSLanguage.INSTANCE);
  IElementType CSS_SEMICOLON = new IElementType("CSS_SEMICOLON", CSSLanguage.INSTANCE);
  IElementType CSS_COLON = new IElementType("CSS_COLON", CSSLanguage.INSTANCE);
  IElementType CSS_COMMA = new IElementType("CSS_COMMA", CSSLanguage.INSTANCE);
  /**
   * In neither PUNCTUATION nor OPERATORS.
   */
  IElementType CSS_PERIOD = new IElementType("CSS_PERIOD", CSSLanguage.INSTANCE);
  /**
   * CSS_PLUS, CSS_MINUS and CSS_SLASH reach OPERATORS through the extra set passed to orSet, not
   * through either named operator set.
   */
  IElementType CSS_PLUS = new IElementType("CSS_PLUS", CSSLanguage.INSTANCE);
  IElementType CSS_MINUS = new IElementType("CSS_MINUS", CSSLanguage.INSTANCE);
  /**
   * Neither an operator nor punctuation in the sets here, unlike CSS_SLASH; the same holds for
   * CSS_PERCENT and CSS_AMPERSAND.
   */
  IElementType CSS_ASTERISK = new IElementType("CSS_ASTERISK", CSSLanguage.INSTANCE);
  IElementType CSS_SLASH = new IElementType("CSS_SLASH", CSSLanguage.INSTANCE);
  IElementType CSS_PERCENT = new IElementType("CSS_PERCENT", CSSLanguage.INSTANCE);
  IElementType CSS_AMPERSAND = new IElementType("CSS_AMPERSAND", CSSLanguage.INSTANCE);
  /**
   * In COMPARISON_OPERATORS, and therefore in OPERATORS as well.
   */
  IElementType CSS_GT = new IElementType("CSS_GT", CSSLanguage.INSTANCE);
  /**
   * Added to OPERATORS directly, not through COMPARISON_OPERATORS.
   */
  IElementType CSS_GT_GT_GT = new IElementType("CSS_GT_GT_GT", CSSLanguage.INSTANCE);
  /**
   * CSS_LT, CSS_GE and CSS_LE form COMPARISON_OPERATORS together with CSS_GT and CSS_EQ.
   */
  IElementType CSS_LT = new IElementType("CSS_LT", CSSLanguage.INSTANCE);
  IElementType CSS_GE = new IElementType("CSS_GE", CSSLanguage.INSTANCE);
  IElementType CSS_LE = new IElementType("CSS_LE", CSSLanguage.INSTANCE);
  /**
   * The only token in both COMPARISON_OPERATORS and ATTRIBUTE_OPERATORS; the union in OPERATORS
   * holds it once.
   */
  IElementType CSS_EQ = new IElementType("CSS_EQ", CSSLanguage.INSTANCE);
  /**
   * CSS_TILDA, CSS_PIPE, CSS_HAT, CSS_CAT and CSS_SLASHED_COMBINATOR are in OPERATORS only,
   * through its extra set.
   */
  IElementType CSS_TILDA = new IElementType("CSS_TILDA", CSSLanguage.INSTANCE);
  IElementType CSS_PIPE = new IElementType("CSS_PIPE", CSSLanguage.INSTANCE);
  IElementType CSS_HAT = new IElementType("CSS_HAT", CSSLanguage.INSTANCE);
  IElementType CSS_CAT = new IElementType("CSS_CAT", CSSLanguage.INSTANCE);
  IElementType CSS_SLASHED_COMBINATOR = new IElementType("CSS_SLASHED_COMBINATOR", CSSLanguage.INSTANCE);
  /**
   * From here through CSS_CONTAINS, each token is in ATTRIBUTE_OPERATORS and so in OPERATORS.
   */
  IElementType CSS_INCLUDES = new IElementType("CSS_INCLUDES", CSSLanguage.INSTANCE);
  IElementType CSS_DASHMATCH = new IElementType("CSS_DASHMATCH", CSSLanguage.INSTANCE);
  IElementType CSS_BEGINS_WITH = new IElementType("CSS_BEGINS_WITH", CSSLanguage.INSTANCE);
  IElementType CSS_ENDS_WITH = new IElementType("CSS_ENDS_WITH", CSSLanguage.INSTANCE);
  IElementType CSS_CONTAINS = new IElementType("CSS_CONTAINS", CSSLanguage.INSTANCE);
  /**
   * In OPERATORS but, unlike the matchers above it, not in ATTRIBUTE_OPERATORS.
   */
  IElementType CSS_JQUERY_NOT_EQUALS = new IElementType("CSS_JQUERY_NOT_EQUALS", CSSLanguage.INSTANCE);
  /**
   * Not a member of KEYWORDS, which holds at-rule symbols only; this type and those after it up to
   * CSS_ATTRIBUTE_NAME belong to no token set.
   */
  IElementType CSS_KEYWORD = new IElementType("CSS_KEYWORD", CSSLanguage.INSTANCE);
  IElementType CSS_PROPERTY_NAME = new IElementType("CSS_PROPERTY_NAME", CSSLanguage.INSTANCE);
  IElementType CSS_PROPERTY_VALUE = new IElementType("CSS_PROPERTY_VALUE", CSSLanguage.INSTANCE);
  IElementType CSS_UNIT = new IElementType("CSS_UNIT", CSSLanguage.INSTANCE);
  IElementType CSS_TAG_NAME = new IElementType("CSS_TAG_NAME", CSSLanguage.INSTANCE);
  IElementType CSS_COLOR = new IElementType("CSS_COLOR", CSSLanguage.INSTANCE);
  IElementType CSS_PSEUDO = new IElementType("CSS_PSEUDO", CSSLanguage.INSTANCE);
  IElementType CSS_CLASS_NAME = new IElementType("CSS_CLASS_NAME", CSSLanguage.INSTANCE);
  IElementType CSS_ATTRIBUTE_NAME = new IElementType("CSS_ATTRIBUTE_NAME", CSSLanguage.INSTANCE);

  /**
   * Kept apart from COMMENTS, so a check against one of these sets alone does not skip the other
   * kind of token.
   */
  TokenSet WHITESPACES = TokenSet.create(CSS_WHITE_SPACE);
  TokenSet COMMENTS = TokenSet.create(CSS_COMMENT, CSS_HACK);
  /** The at-rule symbols the highlighting lexer reports as keywords; @keyframes keeps its own type, which the lexer and the CSS index follow. */
  TokenSet KEYWORDS = TokenSet.create(CSS_CHARSET_SYM, CSS_IMPORT_SYM, CSS_NAMESPACE_SYM, CSS_MEDIA_SYM, CSS_PAGE_SYM, CSS_PAGE_MARGIN_SYM, CSS_FONTFACE_SYM, CSS_SUPPORTS_SYM, CSS_VIEWPORT_SYM, CSS_DOCUMENT_SYM, CSS_REGION_SYM, CSS_SCOPE_SYM, CSS_COUNTER_STYLE_SYM, CSS_LAYER_SYM, CSS_CONTAINER_SYM, CSS_STARTING_STYLE_SYM, CSS_VIEW_TRANSITION_SYM, CSS_FONT_PALETTE_VALUES_SYM, CSS_CUSTOM_PROPERTY_AT_RULE_SYM, CSS_VALUE_SYM);
  /**
   * Holds CSS_GT, so every CSS_GT token counts as a comparison operator wherever this set or
   * OPERATORS is tested, whatever its role in the tree.
   */
  TokenSet COMPARISON_OPERATORS = TokenSet.create(CSS_LT, CSS_GT, CSS_LE, CSS_GE, CSS_EQ);
  TokenSet ATTRIBUTE_OPERATORS = TokenSet.create(CSS_EQ, CSS_INCLUDES, CSS_DASHMATCH, CSS_BEGINS_WITH, CSS_ENDS_WITH, CSS_CONTAINS);
  /**
   * TokenSet.orSet builds the union of the three sets, so any token added to COMPARISON_OPERATORS
   * or ATTRIBUTE_OPERATORS also becomes an operator.
   */
  TokenSet OPERATORS = TokenSet.orSet(COMPARISON_OPERATORS, ATTRIBUTE_OPERATORS, TokenSet.create(
    CSS_PLUS, CSS_MINUS, CSS_SLASH, CSS_TILDA, CSS_PIPE, CSS_HAT, CSS_CAT, CSS_GT_GT_GT, CSS_SLASHED_COMBINATOR, CSS_JQUERY_NOT_EQUALS));
  /**
   * Nine tokens, none of which is also in OPERATORS.
   */
  TokenSet PUNCTUATION = TokenSet.create(CSS_LBRACE, CSS_RBRACE, CSS_LPAREN, CSS_RPAREN, CSS_LBRACKET, CSS_RBRACKET, CSS_SEMICOLON,
                                         CSS_COLON, CSS_COMMA);
  /** Tokens that can be the name of a named element, such as a pseudo-class or a custom property. */
  TokenSet NAME_TOKEN_TYPES = TokenSet.create(CSS_IDENT, CSS_FUNCTION_TOKEN);

  /**
   * The file's root type; as an IStubFileElementType it lets the stub types declared further down
   * be kept in a stub tree for the file.
   */
  IFileElementType CSS_FILE = new IStubFileElementType<>("CSS_FILE", CSSLanguage.INSTANCE);

  // Composite types: CssTreeElementFactory creates their nodes.
  IElementType CSS_BRACKETED_LIST = new IElementType("CSS_BRACKETED_LIST", CSSLanguage.INSTANCE);
  /**
   * A plain composite type, unlike the stub type CSS_IMPORT declared with the stub types.
   */
  IElementType CSS_IMPORT_LIST = new IElementType("CSS_IMPORT_LIST", CSSLanguage.INSTANCE);
  /**
   * Separate from both CSS_KEYFRAMES_RULE and CSS_KEYFRAMES_SYM, and not a stub type.
   */
  IElementType CSS_KEYFRAMES_SELECTOR = new IElementType("CSS_KEYFRAMES_SELECTOR", CSSLanguage.INSTANCE);
  IElementType CSS_SELECTOR_SUFFIX_LIST = new IElementType("CSS_SELECTOR_SUFFIX_LIST", CSSLanguage.INSTANCE);
  /**
   * The composite node, separate from the CSS_STRING_TOKEN leaf type.
   */
  IElementType CSS_STRING = new IElementType("CSS_STRING", CSSLanguage.INSTANCE);
  IElementType CSS_MEDIUM_LIST = new IElementType("CSS_MEDIUM_LIST", CSSLanguage.INSTANCE);
  /**
   * Composite, while CSS_MEDIA further down is a stub type with its own element type class.
   */
  IElementType CSS_MEDIA_QUERY = new IElementType("CSS_MEDIA_QUERY", CSSLanguage.INSTANCE);
  IElementType CSS_SUPPORTS_CONDITION = new IElementType("CSS_SUPPORTS_CONDITION", CSSLanguage.INSTANCE);
  /**
   * The supports condition and its three list kinds are separate types, so code that matches one
   * of them does not match the others.
   */
  IElementType CSS_SUPPORTS_CONDITION_UNKNOWN_LIST = new IElementType("CSS_SUPPORTS_CONDITION_UNKNOWN_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_SUPPORTS_CONDITION_AND_LIST = new IElementType("CSS_SUPPORTS_CONDITION_AND_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_SUPPORTS_CONDITION_OR_LIST = new IElementType("CSS_SUPPORTS_CONDITION_OR_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_NAMESPACE_LIST = new IElementType("CSS_NAMESPACE_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_BINARY_OPERATION = new IElementType("CSS_BINARY_OPERATION", CSSLanguage.INSTANCE);
  IElementType CSS_UNARY_OPERATION = new IElementType("CSS_UNARY_OPERATION", CSSLanguage.INSTANCE);
  IElementType CSS_ATTRIBUTE_RSIDE = new IElementType("CSS_ATTRIBUTE_RSIDE", CSSLanguage.INSTANCE);
  /**
   * The type that the CssFunctionImpl constructor passes; the function's name comes from a
   * CSS_IDENT or CSS_FUNCTION_TOKEN child of this node.
   */
  IElementType CSS_FUNCTION = new IElementType("CSS_FUNCTION", CSSLanguage.INSTANCE);
  /**
   * Composite, distinct from the CSS_CHARSET_SYM token that is in KEYWORDS.
   */
  IElementType CSS_CHARSET = new IElementType("CSS_CHARSET", CSSLanguage.INSTANCE);
  IElementType CSS_KEYFRAMES_RULE = new IElementType("CSS_KEYFRAMES_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_IMPORT_LAYER = new IElementType("CSS_IMPORT_LAYER", CSSLanguage.INSTANCE);
  IElementType CSS_IMPORT_SOURCE = new IElementType("CSS_IMPORT_SOURCE", CSSLanguage.INSTANCE);
  IElementType CSS_IMPORT_PREFIX = new IElementType("CSS_IMPORT_PREFIX", CSSLanguage.INSTANCE);
  IElementType CSS_IMPORT_THEME = new IElementType("CSS_IMPORT_THEME", CSSLanguage.INSTANCE);
  /**
   * Separate from the CSS_NUMBER leaf type.
   */
  IElementType CSS_NUMBER_TERM = new IElementType("CSS_NUMBER_TERM", CSSLanguage.INSTANCE);
  IElementType CSS_EXPRESSION_PARAMETER = new IElementType("CSS_EXPRESSION_PARAMETER", CSSLanguage.INSTANCE);
  IElementType CSS_MEDIA_EXPRESSION_LIST = new IElementType("CSS_MEDIA_EXPRESSION_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_VALUE_IMPORTED_ALIAS_LIST = new IElementType("CSS_VALUE_IMPORTED_ALIAS_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_VALUE_VALUE = new IElementType("CSS_VALUE_VALUE", CSSLanguage.INSTANCE);
  IElementType CSS_TERM_LIST = new IElementType("CSS_TERM_LIST", CSSLanguage.INSTANCE);
  IElementType CSS_NAMESPACE = new IElementType("CSS_NAMESPACE", CSSLanguage.INSTANCE);
  /**
   * Separate from CSS_TERM_LIST; neither is a stub type.
   */
  IElementType CSS_TERM = new IElementType("CSS_TERM", CSSLanguage.INSTANCE);
  IElementType CSS_URI = new IElementType("CSS_URI", CSSLanguage.INSTANCE);
  IElementType CSS_PAGE = new IElementType("CSS_PAGE", CSSLanguage.INSTANCE);
  IElementType CSS_FONTFACE = new IElementType("CSS_FONTFACE", CSSLanguage.INSTANCE);
  IElementType CSS_FONT_PALETTE_VALUES = new IElementType("CSS_FONT_PALETTE_VALUES", CSSLanguage.INSTANCE);
  IElementType CSS_SUPPORTS = new IElementType("CSS_SUPPORTS", CSSLanguage.INSTANCE);
  IElementType CSS_VIEWPORT = new IElementType("CSS_VIEWPORT", CSSLanguage.INSTANCE);
  IElementType CSS_PAGE_MARGIN_RULE = new IElementType("CSS_PAGE_MARGIN_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_COUNTER_STYLE_RULE = new IElementType("CSS_COUNTER_STYLE_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_SCOPE_RULE = new IElementType("CSS_SCOPE_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_REGION_RULE = new IElementType("CSS_REGION_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_DOCUMENT_RULE = new IElementType("CSS_DOCUMENT_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_CONTAINER = new IElementType("CSS_CONTAINER", CSSLanguage.INSTANCE);
  IElementType CSS_STARTING_STYLE = new IElementType("CSS_STARTING_STYLE", CSSLanguage.INSTANCE);
  IElementType CSS_VIEW_TRANSITION = new IElementType("CSS_VIEW_TRANSITION", CSSLanguage.INSTANCE);
  IElementType CSS_LAYER = new IElementType("CSS_LAYER", CSSLanguage.INSTANCE);
  IElementType CSS_GENERIC_AT_RULE = new IElementType("CSS_GENERIC_AT_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_MEDIA_EXPRESSION = new IElementType("CSS_MEDIA_EXPRESSION", CSSLanguage.INSTANCE);
  /**
   * Being a plain IElementType, it is not kept in the stub tree.
   */
  IElementType CSS_MEDIA_FEATURE = new IElementType("CSS_MEDIA_FEATURE", CSSLanguage.INSTANCE);
  IElementType CSS_VALUE_RULE = new IElementType("CSS_VALUE_RULE", CSSLanguage.INSTANCE);
  IElementType CSS_VALUE_IMPORTED_ALIAS = new IElementType("CSS_VALUE_IMPORTED_ALIAS", CSSLanguage.INSTANCE);
  IElementType CSS_VALUE_DECLARATION = new IElementType("CSS_VALUE_DECLARATION", CSSLanguage.INSTANCE);
  IElementType CSS_VALUE_IMPORT = new IElementType("CSS_VALUE_IMPORT", CSSLanguage.INSTANCE);

  // Stub types: kept in the stub tree; the parser definition creates their PSI.
  IElementType CSS_STYLESHEET = new CssStylesheetStubElementType("CSS_STYLESHEET", CSSLanguage.INSTANCE);
  /**
   * The generic CssStub is enough here; the two CssRulesetListImpl::new references resolve to its
   * stub and AST constructors, and CssStub::new makes the stub.
   */
  IElementType CSS_RULESET_LIST = new CssPlainStubElementType<CssStub<CssRulesetList>, CssRulesetList>(
    "CSS_RULESET_LIST", CssRulesetListImpl::new, CssRulesetListImpl::new, CssStub::new);
  /**
   * The only one of the three plain stub types with its own stub class, CssRulesetStub, instead of
   * the generic CssStub.
   */
  IElementType CSS_RULESET = new CssPlainStubElementType<CssRulesetStub, CssRuleset>(
    "CSS_RULESET", CssRulesetImpl::new, CssRulesetImpl::new, CssRulesetStub::new);
  IElementType CSS_SELECTOR_LIST = new CssPlainStubElementType<CssStub<CssSelectorList>, CssSelectorList>(
    "CSS_SELECTOR_LIST", CssSelectorListImpl::new, CssSelectorListImpl::new, CssStub::new);
  /**
   * Selectors and simple selectors use dedicated element type classes instead of the generic
   * factories used around them.
   */
  IElementType CSS_SELECTOR = new CssSelectorElementType();
  IElementType CSS_SIMPLE_SELECTOR = new CssSimpleSelectorElementType();
  /**
   * Each class selector's name becomes one occurrence in CssClassIndex, so a lookup by that name
   * finds the selector.
   */
  IElementType CSS_CLASS = new CssSimpleNamedElementType<CssClass>(
    "CSS_CLASS", CssClassImpl::new, CssClassImpl::new, (name, sink) -> sink.occurrence(CssClassIndex.KEY, name));
  /**
   * Id selectors are indexed the same way in CssIdIndex, under the name their stub holds.
   */
  IElementType CSS_ID_SELECTOR = new CssSimpleNamedElementType<CssIdSelector>(
    "CSS_ID_SELECTOR", CssIdSelectorImpl::new, CssIdSelectorImpl::new, (name, sink) -> sink.occurrence(CssIdIndex.KEY, name));
  /**
   * A dedicated element type class, like CSS_MEDIA and CSS_IMPORT.
   */
  IElementType CSS_ATTRIBUTE = new CssAttributeElementType();
  /**
   * The three pseudo selector types share one generic class and differ only in debug name and PSI
   * class.
   */
  IElementType CSS_PSEUDO_CLASS = new CssPseudoSelectorElementType<CssPseudoClass>("CSS_PSEUDO_CLASS", CssPseudoClassImpl::new, CssPseudoClassImpl::new);
  IElementType CSS_PSEUDO_ELEMENT =
    new CssPseudoSelectorElementType<CssPseudoElement>("CSS_PSEUDO_ELEMENT", CssPseudoElementImpl::new, CssPseudoElementImpl::new);
  IElementType CSS_PSEUDO_PAGE = new CssPseudoSelectorElementType<CssPseudoPage>("CSS_PSEUDO_PAGE", CssPseudoPageImpl::new, CssPseudoPageImpl::new);
  // Custom properties are keyed with their "--", custom mixins without it.
  IElementType CSS_DECLARATION = new CssSimpleNamedElementType<CssDeclaration>(
    "CSS_DECLARATION", CssDeclarationImpl::new, CssDeclarationImpl::new, (name, sink) -> {
    // For example "--main-color" is indexed as it stands, while "color" is not indexed at all, so
    // CssCustomPropertyIndex finds custom properties only.
    if (name.startsWith("--")) sink.occurrence(CssCustomPropertyIndex.KEY, name);
  });
  /**
   * trimStart drops one leading "--", so "--theme" and "theme" both land on the key "theme", and a
   * lookup for "--theme" finds nothing.
   */
  IElementType CSS_CUSTOM_MIXIN = new CssSimpleNamedElementType<CssCustomMixin>(
    "CSS_CUSTOM_MIXIN", CssCustomMixinImpl::new, CssCustomMixinImpl::new,
    (name, sink) -> sink.occurrence(CssCustomMixinIndex.KEY, StringUtil.trimStart(name, "--")));
  IElementType CSS_MEDIA = new CssMediaElementType();
  IElementType CSS_IMPORT = new CssImportElementType();
  /**
   * The Kotlin companion's key is reached through Companion.getKEY(); names are indexed unchanged,
   * with no "--" trimming.
   */
  IElementType CSS_CUSTOM_PROPERTY_AT_RULE = new CssSimpleNamedElementType<CssCustomPropertyAtRule>(
    "CSS_CUSTOM_PROPERTY_AT_RULE", CssCustomPropertyAtRuleImpl::new, CssCustomPropertyAtRuleImpl::new,
    (name, sink) -> sink.occurrence(CssCustomPropertyAtRuleIndex.Companion.getKEY(), name));
}

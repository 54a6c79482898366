/*
 * Element type for a CSS declaration block that is parsed lazily from its text and can be reparsed
 * on its own. Inside an XML attribute value whose enclosing tag has a namespace prefix, the block
 * is not parsed as CSS. It is kept as one attribute-value token instead. Nodes of this type are
 * CssBlockImpl instances. getErrorsCount lexes candidate text and balances braces to judge whether
 * it still forms exactly one block. It returns Integer.MIN_VALUE when it does not, the remaining
 * open-brace count when braces are left open or nesting is refused, and 0 for a balanced block.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.impl.parsing.CssParser2;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IErrorCounterReparseableElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.CharTable;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssDeclarationBlockElementType extends IErrorCounterReparseableElementType {
  public CssDeclarationBlockElementType(@NonNls String debugName) {
    this(debugName, CSSLanguage.INSTANCE);
  }

  public CssDeclarationBlockElementType(@NonNls final String debugName, Language language) {
    super(debugName, language);
  }

  @Override
  public ASTNode parseContents(@NotNull ASTNode chameleon) {
    final ASTNode treeParent = chameleon.getTreeParent();
    // Only attribute values get the special case; every other parent falls through to normal
    // parsing.
    if (treeParent instanceof XmlAttributeValue) {
      XmlTag tag = PsiTreeUtil.getParentOfType(treeParent.getPsi(), XmlTag.class);
      if (tag != null) {
        final String nsPrefix = tag.getNamespacePrefix();
        if (!nsPrefix.isEmpty()) {
          final CharSequence chars = chameleon.getChars();
          final CharTable chartable = SharedImplUtil.findCharTableByTree(chameleon);
          final PsiManager manager = chameleon.getTreeParent().getPsi().getManager();
          // The chameleon's characters become a single leaf, so no CSS structure is built for
          // prefixed tags.
          return Factory.createSingleLeafElement(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, chars, chartable, manager);
        }
      }
    }

    return super.parseContents(chameleon);
  }

  protected @NotNull Language getLanguageForParser(@NotNull PsiElement psi) {
    // Falls back to plain CSS when no stylesheet language can be found for the element.
    return ObjectUtils.notNull(CssPsiUtilCore.getStylesheetLanguage(psi), CSSLanguage.INSTANCE);
  }

  @Override
  public ASTNode createNode(final CharSequence text) {
    return new CssBlockImpl(text, this);
  }

  @Override
  public int getErrorsCount(CharSequence seq, Language fileLanguage, final Project project) {
    final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(fileLanguage);
    Lexer lexer = parserDefinition.createLexer(project);

    int braceCount = 0;
    boolean allowNestedBraces = false;

    PsiParser parser = parserDefinition.createParser(project);
    // Nested blocks are allowed only when the language's parser is a CssParser2 that reports
    // support for them; any other parser keeps nesting off.
    if (parser instanceof CssParser2) {
      allowNestedBraces = ((CssParser2)parser).supportsNestedBlocks();
    }

    lexer.start(seq);
    // The text must begin with "{" as its very first token, or it is not a block at all.
    if (lexer.getTokenType() != CssElementTypes.CSS_LBRACE) return Integer.MIN_VALUE;
    lexer.advance();
    braceCount++;
    while (true) {
      // Lets a long scan be stopped when the running operation is cancelled.
      ProgressManager.checkCanceled();
      final IElementType tokenType = lexer.getTokenType();
      if (tokenType == null) break;
      // Once the opening brace has been closed, any further token means there is text beyond the
      // block.
      if (braceCount == 0) return Integer.MIN_VALUE;
      if (tokenType == CssElementTypes.CSS_LBRACE) {
        // Without nesting, an inner "{" stops the scan and returns the current count, which is at
        // least 1. For example, "{a{b}}" yields 1.
        if (!allowNestedBraces) return braceCount;
        braceCount++;
      }
      else if (tokenType == CssElementTypes.CSS_RBRACE) braceCount--;
      lexer.advance();
    }
    return braceCount;
  }
}

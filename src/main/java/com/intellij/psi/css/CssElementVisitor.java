/*
 * Gives CSS PSI a visitor with one method per element kind. By default each method hands its
 * element to the generic visitElement, or to visitFile for a stylesheet file. A subclass therefore
 * overrides only the kinds it handles, and every other element reaches it as a plain element.
 */
package com.intellij.psi.css;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Visits CSS elements; each method falls back to visitElement (visitFile for the file).
 */
public class CssElementVisitor extends PsiElementVisitor {
  /**
   * Goes to visitFile rather than visitElement, so an override of visitFile also sees stylesheet
   * files.
   */
  public void visitStylesheetFile(@NotNull StylesheetFile file) {
    visitFile(file);
  }

  public void visitCssStylesheet(CssStylesheet stylesheet) {
    visitElement(stylesheet);
  }

  public void visitCssImportList(CssImportList importList) {
    visitElement(importList);
  }

  public void visitCssImport(CssImport cssImport) {
    visitElement(cssImport);
  }

  public void visitNamespace(CssNamespace namespace) {
    visitElement(namespace);
  }

  public void visitCssRulesetList(CssRulesetList rulesetList) {
    visitElement(rulesetList);
  }

  public void visitCssRuleset(CssRuleset ruleset) {
    visitElement(ruleset);
  }

  public void visitCssSelectorList(CssSelectorList selectorList) {
    visitElement(selectorList);
  }

  public void visitCssSelector(CssSelector selector) {
    visitElement(selector);
  }

  public void visitCssSimpleSelector(CssSimpleSelector selector) {
    visitElement(selector);
  }

  public void visitPseudoSelector(CssPseudoSelector selector) {
    visitElement(selector);
  }

  public void visitCssDeclaration(CssDeclaration declaration) {
    visitElement(declaration);
  }

  public void visitCssTerm(CssTerm term) {
    visitElement(term);
  }

  public void visitCssOperation(CssOperation operation) {
    visitElement(operation);
  }

  public void visitCssUri(CssUri uri) {
    visitElement(uri);
  }

  /**
   * Also reached from visitCssCustomPropertyAtRule by default.
   */
  public void visitAtRule(CssAtRule atRule) {
    visitElement(atRule);
  }

  public void visitMediaFeature(CssMediaFeature mediaFeature) {
    visitElement(mediaFeature);
  }

  public void visitCssCustomPropertyAtRule(CssCustomPropertyAtRule atRule) {
    visitAtRule(atRule);
  }

  public void visitValueDeclaration(CssValueDeclaration declaration) {
    visitElement(declaration);
  }

  public void visitValueImportedAlias(CssValueImportedAlias alias) {
    visitElement(alias);
  }
}

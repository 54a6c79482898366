/*
 * PSI element for one CSS declaration, a property name followed by a term-list value, backed by a
 * stub or by its AST node. The name is the first identifier or hash token with its backslashes
 * removed, and custom properties are told apart by a "--" prefix. Shorthand queries run in a
 * chain: isShorthandProperty and expandShorthandProperty ask the property descriptor,
 * getShorthandPsiValue checks that the requested longhand belongs to the expansion, and
 * getShorthandValue turns the resulting elements into strings. isEqualTo and equalityHashCode
 * agree with each other: both compare a lower-cased name with the value.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.common.CssIcons;
import com.intellij.css.util.CssPsiUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssDescriptorHandler;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.stubs.base.CssNamedStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.css.impl.util.CssUtilCore;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssDeclarationImpl extends CssNamedStubElement<CssNamedStub<CssDeclaration>> implements CssDeclaration {
  public CssDeclarationImpl(CssNamedStub<CssDeclaration> stub, IElementType nodeType) {
    super(stub, nodeType);
  }

  public CssDeclarationImpl(ASTNode node) {
    super(node);
  }

  /**
   * The first token of either kind found among the children is taken as the property name.
   */
  private static final @NotNull TokenSet PROPERTY_NAME_TOKENS = TokenSet.create(CssElementTypes.CSS_IDENT, CssElementTypes.CSS_HASH);

  @Override
  public String getName() {
    return getPropertyName();
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    final PsiElement tokenElement = getPropertyNameElement();
    if (tokenElement != null) {
      // The prefix is enforced only for custom properties: renaming "--x" to "y" gives "--y",
      // while ordinary names are written exactly as given.
      if (isCustomProperty() && !name.startsWith("--")) {
        name = "--" + name;
      }
      CssPsiUtilCore.replaceToken(tokenElement, name);
    }
    return this;
  }

  @Override
  public @NotNull String getPropertyName() {
    // Stub-backed declarations answer from the stub, so callers such as isCustomProperty need no
    // AST.
    CssNamedStub<CssDeclaration> stub = getStub();
    if (stub != null) {
      return stub.getName();
    }
    return getPropertyName(getNode());
  }

  /**
   * Every backslash is dropped rather than decoded, so "col\or" yields "color". Returns an empty
   * string when the node has no name token.
   */
  public static @NotNull String getPropertyName(final ASTNode node) {
    final ASTNode firstIdentifier = node.findChildByType(PROPERTY_NAME_TOKENS);
    if (firstIdentifier == null) {
      return "";
    }

    String name = firstIdentifier.getText();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c != '\\') b.append(c);
    }
    return b.toString();
  }

  @Override
  public @Nullable PsiElement getPropertyNameElement() {
    final ASTNode firstIdentifier = findChildByType(PROPERTY_NAME_TOKENS);
    return firstIdentifier != null ? firstIdentifier.getPsi() : null;
  }

  @Override
  public @Nullable CssTermList getValue() {
    return (CssTermList)findChildByType(CssElementTypes.CSS_TERM_LIST);
  }

  public @NotNull TextRange getTrimmedValueTextRange() {
    // Gives the same range as getValueTextRange.
    return CssPsiUtilCore.getValueTextRange(this);
  }

  @Override
  public @NotNull TextRange getValueTextRange() {
    return CssPsiUtilCore.getValueTextRange(this);
  }

  @Override
  public boolean isShorthandProperty() {
    final CssPropertyDescriptor descriptor = getDescriptor();
    return descriptor != null && descriptor.isShorthandValue();
  }

  @Override
  public boolean isCustomProperty() {
    return StringUtil.startsWith(getPropertyName(), "--");
  }

  @Override
  public String @NotNull [] expandShorthandProperty() {
    final CssPropertyDescriptor descriptor = getDescriptor();
    // Returns an empty array when no descriptor is known for the property.
    return descriptor == null ? ArrayUtilRt.EMPTY_STRING_ARRAY : descriptor.expand(this);
  }

  @Override
  public String[] getShorthandValue(@NonNls @NotNull String propertyName) {
    PsiElement[] psiElements = getShorthandPsiValue(propertyName);
    if (psiElements == null) return null;

    if (psiElements.length == 1 ||
        psiElements.length == 2 && psiElements[0].getText().equals(psiElements[1].getText())) {
      if ("background-size".equalsIgnoreCase(propertyName)) { // add extra values for size
        return new String[]{psiElements[0].getText() + " " + psiElements[0].getText()};
      }
      else if ("background-position".equalsIgnoreCase(propertyName)) {
        PsiElement firstElement = psiElements[0];
        if (firstElement instanceof  CssTerm && ((CssTerm)firstElement).getTermType() != CssTermTypes.IDENT) {
          return new String[] {
            psiElements[0].getText() + " " + psiElements[0].getText()
          };
        }
      }
    }

    String[] result = ArrayUtil.newStringArray(psiElements.length);
    for (int i = 0; i < psiElements.length; i++) {
      result[i] = psiElements[i].getText();
    }

    return result;
  }

  public PsiElement @Nullable [] getShorthandPsiValue(@NonNls @NotNull String propertyName) {
    // Returns null unless the declaration is a shorthand, has a descriptor, and the requested name
    // appears among its expanded longhands. That membership test is case-sensitive.
    if (!isShorthandProperty()) return null;

    final CssPropertyDescriptor descriptor = getDescriptor();
    if (descriptor == null) return null;

    String[] propertyNames = expandShorthandProperty();
    if (!Arrays.asList(propertyNames).contains(propertyName)) return null;

    return descriptor.getShorthandPsiValue(this, propertyName);
  }

  @Override
  public boolean isImportant() {
    return CssPsiUtilCore.findToken(this, TokenSet.create(CssElementTypes.CSS_IMPORTANT)) != null;
  }

  @Override
  public boolean isEqualTo(Object object) {
    if (!(object instanceof CssDeclarationImpl)) {
      return false;
    }

    final CssDeclarationImpl declaration = (CssDeclarationImpl)object;

    final CssTermList value = getValue();
    final CssTermList declarationValue = declaration.getValue();
    // Both values must be present, so two declarations that lack a value are never equal. Names
    // compare case-insensitively, while value text must match exactly.
    return getPropertyName().equalsIgnoreCase(declaration.getPropertyName()) &&
           value != null &&
           declarationValue != null &&
           value.getText().equals(declarationValue.getText());
  }

  @Override
  public int equalityHashCode() {
    // The name is lower-cased here to match the case-insensitive name check in isEqualTo.
    return 31 * StringUtil.toLowerCase(getPropertyName()).hashCode() + CssPsiUtilCore.hashCodeForElement(getValue());
  }

  public void setValue(final String propertyValue) throws IncorrectOperationException {
    final Language language = CssPsiUtilCore.getStylesheetLanguage(this);
    // The new value is parsed in the stylesheet's own language, so dialect syntax is accepted.
    final CssTermList newValue = CssElementFactory.getInstance(getProject()).createPropertyValue(propertyValue, language);
    final CssTermList oldValue = getValue();
    // If the declaration has no value yet, nothing is inserted and the call has no effect.
    if (oldValue != null) {
      oldValue.replace(newValue);
    }
  }

  @Override
  @Deprecated
  public @Nullable CssPropertyDescriptor getDescriptor() {
    return (CssPropertyDescriptor)CssDescriptorHandler.getInstance(this).getDescriptor(this);
  }

  public boolean isHack() {
    // The whole declaration text is tested, not just the name. A CSS_HACK comment as the next
    // visible leaf also marks the declaration as a hack.
    String propertyName = getText().trim();
    if (CssUtilCore.isHackPropertyName(propertyName)) return true;

    final PsiElement next = PsiTreeUtil.nextVisibleLeaf(this);
    return next instanceof PsiComment && ((PsiComment)next).getTokenType() == CssElementTypes.CSS_HACK;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor cssElementVisitor) {
      cssElementVisitor.visitCssDeclaration(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public @Nullable Icon getIcon(int flags) {
    // Only custom properties get an icon; every other declaration returns null.
    return isCustomProperty() ? CssIcons.Custom_property : null;
  }

  @Override
  public ItemPresentation getPresentation() {
    // The "--" prefix is stripped only for display.
    return new CssNamedItemPresentation(this, StringUtil.trimStart(getName(), "--"));
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  public PsiReference getReference() {
    // Returns null when no provider contributes a reference.
    return ArrayUtil.getFirstElement(getReferences());
  }
}

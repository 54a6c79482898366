// Stand-in for the host platform: an element of the PSI tree; the defaults read the syntax tree node behind it.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ArrayFactory;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];
  ArrayFactory<PsiElement> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new PsiElement[count];

  ASTNode getNode();

  default @NotNull Project getProject() {
    return getManager().getProject();
  }

  default @NotNull Language getLanguage() {
    return getNode().getElementType().getLanguage();
  }

  default PsiManager getManager() {
    final PsiFile file = getContainingFile();
    return file == null ? null : file.getManager();
  }

  /**
   * All child nodes are listed here, leaves included; the platform's usual implementations list
   * only composite children and leave tokens out.
   */
  default PsiElement @NotNull [] getChildren() {
    final List<PsiElement> result = new ArrayList<>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      result.add(child.getPsi());
    }
    return result.toArray(EMPTY_ARRAY);
  }

  default PsiElement getParent() {
    final ASTNode parent = getNode().getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  default PsiElement getFirstChild() {
    final ASTNode child = getNode().getFirstChildNode();
    return child == null ? null : child.getPsi();
  }

  default PsiElement getLastChild() {
    final ASTNode child = getNode().getLastChildNode();
    return child == null ? null : child.getPsi();
  }

  default PsiElement getNextSibling() {
    final ASTNode sibling = getNode().getTreeNext();
    return sibling == null ? null : sibling.getPsi();
  }

  default PsiElement getPrevSibling() {
    final ASTNode sibling = getNode().getTreePrev();
    return sibling == null ? null : sibling.getPsi();
  }

  /**
   * A tree outside any file, such as a copy, gives null here and so counts as invalid; the
   * platform puts such elements in a holder file.
   */
  default PsiFile getContainingFile() {
    final PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  default TextRange getTextRange() {
    return getNode().getTextRange();
  }

  default int getStartOffsetInParent() {
    return getNode().getStartOffsetInParent();
  }

  default int getTextLength() {
    return getNode().getTextLength();
  }

  default @Nullable PsiElement findElementAt(int offset) {
    final ASTNode leaf = getNode().findLeafElementAt(offset);
    return leaf == null ? null : leaf.getPsi();
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default String getText() {
    return getNode().getText();
  }

  default boolean textContains(char c) {
    return getNode().textContains(c);
  }

  default boolean textMatches(@NotNull CharSequence text) {
    return getNode().getChars().toString().contentEquals(text);
  }

  default boolean textMatches(@NotNull PsiElement element) {
    return textMatches(element.getText());
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      child.accept(visitor);
    }
  }

  /**
   * The given node itself is moved in and returned in this stub; the platform may add a copy and
   * return that.
   */
  default PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    getNode().addChild(element.getNode());
    return element;
  }

  default void delete() throws IncorrectOperationException {
    final ASTNode parent = getNode().getTreeParent();
    if (parent == null) throw new IncorrectOperationException("Cannot delete a root element");
    parent.removeChild(getNode());
  }

  /**
   * Returns the given element itself here; the platform may return a copy.
   */
  default PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    final ASTNode parent = getNode().getTreeParent();
    if (parent == null) throw new IncorrectOperationException("Cannot replace a root element");
    parent.replaceChild(getNode(), newElement.getNode());
    return newElement;
  }

  default boolean isValid() {
    return getContainingFile() != null;
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  /**
   * Always null in this stub, where the platform asks the icon providers.
   */
  default @Nullable Icon getIcon(int flags) {
    return null;
  }

  /** The references that the registered reference contributors give the element. */
  default PsiReference @NotNull [] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  /** Where usages of the element may be: the whole project. */
  default @NotNull SearchScope getUseScope() {
    return GlobalSearchScope.allScope(getProject());
  }

  /** A copy of the element's tree, outside any file. */
  default PsiElement copy() {
    return ((TreeElement)getNode()).copyElement().getPsi();
  }

  @Override
  default <T> @Nullable T getUserData(@NotNull Key<T> key) {
    return getNode().getUserData(key);
  }

  @Override
  default <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    getNode().putUserData(key, value);
  }
}

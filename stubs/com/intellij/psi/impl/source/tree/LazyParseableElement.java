// Stand-in for the host platform: a node that keeps its text and parses it into children on first access.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LazyParseableElement extends CompositeElement {
  /** The text not parsed yet; null once parsed, or when the children were built directly. */
  private CharSequence myText;
  private boolean myParsing;

  public LazyParseableElement(@NotNull IElementType type, @Nullable CharSequence text) {
    super(type);
    myText = text;
  }

  /** Drops the children and keeps the new text, to be parsed on next access. */
  public void replaceText(@NotNull CharSequence text) {
    for (TreeElement child = super.getFirstChildNode(); child != null; child = super.getFirstChildNode()) removeChild(child);
    myText = text;
    subtreeChanged();
  }

  private void ensureParsed() {
    // No lock here; the platform parses under a lock so that concurrent readers parse only once.
    if (myText == null || myParsing) return;
    myParsing = true;
    try {
      final ASTNode parsed = ((ILazyParseableElementType)getElementType()).parseContents(this);
      final CharSequence text = myText;
      myText = null;
      for (ASTNode child = parsed; child != null; ) {
        final ASTNode next = child.getTreeNext();
        addChild(child);
        child = next;
      }
      if (!text.toString().contentEquals(getChars())) {
        throw new IllegalStateException("Parsing " + getElementType() + " changed its text");
      }
    }
    finally {
      myParsing = false;
    }
  }

  @Override
  public @NotNull CharSequence getChars() {
    final CharSequence text = myText;
    return text != null ? text : super.getChars();
  }

  @Override
  public int getTextLength() {
    final CharSequence text = myText;
    return text != null ? text.length() : super.getTextLength();
  }

  @Override
  public @Nullable TreeElement getFirstChildNode() {
    ensureParsed();
    return super.getFirstChildNode();
  }

  @Override
  public @Nullable TreeElement getLastChildNode() {
    ensureParsed();
    return super.getLastChildNode();
  }

  @Override
  public @NotNull TreeElement copyElement() {
    return ASTFactory.lazy((ILazyParseableElementType)getElementType(), getChars());
  }
}

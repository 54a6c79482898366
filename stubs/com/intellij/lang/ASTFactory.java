// Stand-in for the host platform: creates tree nodes, asking the language's registered factory first.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ASTFactory {
  private static final LanguageExtension<ASTFactory> FACTORIES = new LanguageExtension<>("com.intellij.lang.ast.factory");

  public @Nullable LazyParseableElement createLazy(@NotNull ILazyParseableElementType type, @Nullable CharSequence text) {
    return null;
  }

  public @Nullable CompositeElement createComposite(@NotNull IElementType type) {
    return null;
  }

  public @Nullable LeafElement createLeaf(@NotNull IElementType type, @NotNull CharSequence text) {
    return null;
  }

  /** The element type's own node first, then the language's factory, then a plain lazy node. */
  public static @NotNull LazyParseableElement lazy(@NotNull ILazyParseableElementType type, @Nullable CharSequence text) {
    final ASTNode node = type.createNode(text);
    if (node != null) return (LazyParseableElement)node;
    final ASTFactory factory = FACTORIES.forLanguage(type.getLanguage());
    final LazyParseableElement element = factory == null ? null : factory.createLazy(type, text);
    if (element != null) return element;
    return type instanceof IFileElementType ? new FileElement(type, text) : new LazyParseableElement(type, text);
  }

  public static @NotNull CompositeElement composite(@NotNull IElementType type) {
    final ASTFactory factory = FACTORIES.forLanguage(type.getLanguage());
    final CompositeElement element = factory == null ? null : factory.createComposite(type);
    return element != null ? element : new CompositeElement(type);
  }

  /** Whitespace of the language's parser definition first, then the language's factory, then comments and plain leaves. */
  public static @NotNull LeafElement leaf(@NotNull IElementType type, @NotNull CharSequence text) {
    // Element types that create their own leaves get no turn here, unlike the platform, which asks
    // such a type first.
    final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage());
    if (type == TokenType.WHITE_SPACE || definition != null && definition.getWhitespaceTokens().contains(type)) {
      return new PsiWhiteSpaceImpl(type, text);
    }
    final ASTFactory factory = FACTORIES.forLanguage(type.getLanguage());
    final LeafElement element = factory == null ? null : factory.createLeaf(type, text);
    if (element != null) return element;
    if (definition != null && definition.getCommentTokens().contains(type)) return new PsiCommentImpl(type, text);
    return new LeafPsiElement(type, text);
  }
}

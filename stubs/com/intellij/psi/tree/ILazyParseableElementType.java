// Stand-in for the host platform: a node type whose text is parsed only when its children are first asked for.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ILazyParseableElementType extends IElementType {
  public ILazyParseableElementType(@NonNls @NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  /** Parses the chameleon's text with the parser of {@link #getLanguageForParser}; returns the first of the new children. */
  public ASTNode parseContents(@NotNull ASTNode chameleon) {
    final PsiElement psi = chameleon.getPsi();
    return doParseContents(chameleon, psi);
  }

  protected ASTNode doParseContents(@NotNull ASTNode chameleon, @NotNull PsiElement psi) {
    final Language language = getLanguageForParser(psi);
    final PsiElement file = psi.getContainingFile();
    final Project project = file == null || file.getManager() == null ? null : file.getProject();
    final PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(project, chameleon, null, language, chameleon.getChars());
    return LanguageParserDefinitions.INSTANCE.forLanguage(language).createParser(project).parse(this, builder).getFirstChildNode();
  }

  protected @NotNull Language getLanguageForParser(@NotNull PsiElement psi) {
    return getLanguage();
  }

  /** The node for a chameleon of this type; null leaves it to the language's AST factory. */
  public @Nullable ASTNode createNode(@Nullable CharSequence text) {
    return null;
  }
}

// Stand-in for the host platform: creates builders over a text or a lazy node's text.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiBuilderFactory {
  private static final PsiBuilderFactory ourInstance = new PsiBuilderFactory();

  public static @NotNull PsiBuilderFactory getInstance() {
    return ourInstance;
  }

  public @NotNull PsiBuilder createBuilder(@NotNull ParserDefinition definition, @NotNull Lexer lexer, @NotNull CharSequence text) {
    return new PsiBuilderImpl(null, definition, lexer, text);
  }

  /** A builder over the text of {@code chameleon}, lexed by {@code lexer} or else by the language's own lexer. */
  public @NotNull PsiBuilder createBuilder(@Nullable Project project, @NotNull ASTNode chameleon, @Nullable Lexer lexer,
                                           @NotNull Language language, @NotNull CharSequence text) {
    final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition == null) throw new IllegalStateException("No parser definition for " + language);
    return new PsiBuilderImpl(project, definition, lexer != null ? lexer : definition.createLexer(project), text);
  }
}

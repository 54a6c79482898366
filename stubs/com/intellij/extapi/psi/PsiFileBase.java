// Stand-in for the host platform: a PSI file of one language, parsed by that language's parser definition.
package com.intellij.extapi.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;

public abstract class PsiFileBase extends PsiFileImpl {
  private final Language myLanguage;
  private final ParserDefinition myParserDefinition;

  protected PsiFileBase(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    super(viewProvider);
    myLanguage = language;
    final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition == null) throw new IllegalStateException("No parser definition for " + language);
    myParserDefinition = definition;
  }

  @Override
  protected @NotNull IFileElementType getFileElementType() {
    return myParserDefinition.getFileNodeType();
  }

  @Override
  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  public @NotNull ParserDefinition getParserDefinition() {
    return myParserDefinition;
  }
}

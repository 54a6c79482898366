// Stand-in for the host platform: creates a PSI file from text, parsed by the language's parser definition.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;

public final class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(@NotNull Project project) {
    myProject = project;
  }

  /**
   * A new factory on each call here; the platform returns the project's single service instance.
   */
  public static @NotNull PsiFileFactory getInstance(@NotNull Project project) {
    return new PsiFileFactory(project);
  }

  public @NotNull PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    final ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    final LightVirtualFile file = new LightVirtualFile(name, text);
    return definition.createFile(new FileViewProvider(PsiManager.getInstance(myProject), file, text));
  }
}

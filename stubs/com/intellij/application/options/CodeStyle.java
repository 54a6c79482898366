// Stand-in for the host platform: finds the code style settings that apply to a file.
package com.intellij.application.options;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public final class CodeStyle {
  private CodeStyle() {
  }

  /** The settings of the file's project, one container a project. */
  public static @NotNull CodeStyleSettings getSettings(@NotNull PsiFile file) {
    return file.getProject().getService(CodeStyleSettings.class);
  }
}

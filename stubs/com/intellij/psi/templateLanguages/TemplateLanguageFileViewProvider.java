// Stand-in for the host platform: the view of a template file, which knows the language of its data.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public interface TemplateLanguageFileViewProvider {
  @NotNull Language getTemplateDataLanguage();
}

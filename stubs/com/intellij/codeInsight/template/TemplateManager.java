// Stand-in for the host platform: creates live templates and runs them in an editor.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class TemplateManager {
  private static final String END = "$END$";

  public static @NotNull TemplateManager getInstance(@NotNull Project project) {
    return project.getService(TemplateManager.class);
  }

  public @NotNull Template createTemplate(@NotNull String key, @NotNull String group, @NotNull String text) {
    // Key and group are dropped here; the platform's template keeps them.
    return new Template(text);
  }

  /**
   * Inserts the template at the caret as it stands once the user has accepted every variable's default
   * text, and puts the caret at $END$ (at the end of the text when there is none).
   */
  public void startTemplate(@NotNull Editor editor, @NotNull Template template) {
    String text = template.getString();
    for (Map.Entry<String, Expression> variable : template.getVariables().entrySet()) {
      text = text.replace("$" + variable.getKey() + "$", variable.getValue().calculateResult());
    }
    final int start = editor.getCaretModel().getOffset();
    final int end = text.indexOf(END);
    EditorModificationUtil.insertStringAtCaret(editor, text.replace(END, ""));
    if (end >= 0) editor.getCaretModel().moveToOffset(start + end);
  }
}

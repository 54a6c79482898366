// Stand-in for the host platform: opens the completion popup in an editor after typing; it keeps the editors asked for.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AutoPopupController {
  private final List<Editor> myScheduled = new ArrayList<>();

  public static @NotNull AutoPopupController getInstance(@NotNull Project project) {
    return project.getService(AutoPopupController.class);
  }

  public void scheduleAutoPopup(@NotNull Editor editor) {
    // Only records the editor; opens no popup.
    myScheduled.add(editor);
  }

  /** Whether completion was asked to pop up in the editor. */
  public boolean isScheduled(@NotNull Editor editor) {
    return myScheduled.contains(editor);
  }
}

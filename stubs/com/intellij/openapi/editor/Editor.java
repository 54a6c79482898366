// Stand-in for the host platform: an editor showing a document of a project, with its caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Editor {
  private final Document myDocument;
  private final Project myProject;
  private final CaretModel myCaretModel;

  public Editor(@NotNull Document document, @Nullable Project project) {
    myDocument = document;
    myProject = project;
    myCaretModel = new CaretModel(document);
  }

  public @NotNull Document getDocument() {
    return myDocument;
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  public @NotNull CaretModel getCaretModel() {
    return myCaretModel;
  }
}

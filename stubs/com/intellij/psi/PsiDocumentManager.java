// Stand-in for the host platform: keeps each PSI file's document and brings the PSI up to date with it on commit.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class PsiDocumentManager {
  private final Map<Document, PsiFile> myFiles = new HashMap<>();

  public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  /** The document of the file, made from its text on first request. */
  public @NotNull Document getDocument(@NotNull PsiFile file) {
    for (Map.Entry<Document, PsiFile> entry : myFiles.entrySet()) {
      if (entry.getValue() == file) return entry.getKey();
    }
    // Never null here, unlike the platform, which may give no document for a file.
    final Document document = new Document(file.getText());
    myFiles.put(document, file);
    return document;
  }

  /** Reparses the document's file from the document's text when they differ. */
  public void commitDocument(@NotNull Document document) {
    final PsiFile file = myFiles.get(document);
    if (file instanceof PsiFileImpl fileImpl && !file.textMatches(document.getCharsSequence())) {
      file.getViewProvider().setContents(document.getText());
      fileImpl.onContentReload();
    }
  }
}

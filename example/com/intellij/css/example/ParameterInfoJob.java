/*
 * Runs a language's parameter-info handler without a popup and returns each item as it would be
 * drawn. One object serves as the create, update and UI context, so whatever the handler stores
 * ends up in its fields. parameterInfo calls the handler in the IDE's order: find the element,
 * show (where the handler supplies the items), find the owner, update, then draw each item. Each
 * drawing leaves its text in myShown, which is read straight after that item's updateUI.
 */
package com.intellij.css.example;

import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.LanguageParameterInfo;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * What the IDE does for parameter info at a caret: the handler registered for the file's language
 * finds the element and the popup's items, follows the caret, and draws each item. An item is
 * drawn as its text with the highlighted part in «», struck out items marked with ~~.
 */
public final class ParameterInfoJob implements CreateParameterInfoContext, UpdateParameterInfoContext, ParameterInfoUIContext {
  private final PsiFile myFile;
  private final int myOffset;
  /**
   * Stays empty unless showParameterInfo sets items, in which case the draw loop yields no lines.
   */
  private Object[] myItems = new Object[0];
  private PsiElement myParameterOwner;
  /**
   * -1 means the handler has not chosen a current parameter.
   */
  private int myCurrentParameter = -1;
  /**
   * Holds only the most recently drawn item.
   */
  private String myShown;

  private ParameterInfoJob(@NotNull PsiFile file, int offset) {
    myFile = file;
    myOffset = offset;
  }

  /**
   * Item and owner types differ by language, so the handler is treated as taking Object for both.
   */
  @SuppressWarnings("unchecked")
  public static @NotNull List<String> parameterInfo(@NotNull PsiFile file, int offset) {
    ParameterInfoHandler<Object, Object> handler =
      (ParameterInfoHandler<Object, Object>)LanguageParameterInfo.INSTANCE.forLanguage(file.getLanguage());
    ParameterInfoJob session = new ParameterInfoJob(file, offset);
    List<String> result = new ArrayList<>();
    Object element = handler == null ? null : handler.findElementForParameterInfo(session);
    // No handler for the language, or no element at the offset, gives an empty list.
    if (element == null) return result;
    handler.showParameterInfo(element, session);
    Object owner = handler.findElementForUpdatingParameterInfo(session);
    // If no element is found for updating, the update and drawing steps are skipped.
    if (owner == null) return result;
    handler.updateParameterInfo(owner, session);
    for (Object item : session.myItems) {
      handler.updateUI(item, session);
      result.add(session.myShown);
    }
    return result;
  }

  @Override
  public @NotNull PsiFile getFile() {
    return myFile;
  }

  @Override
  public int getOffset() {
    return myOffset;
  }

  @Override
  public void setItemsToShow(Object @NotNull [] items) {
    myItems = items;
  }

  @Override
  public void showHint(@NotNull PsiElement element, int offset, @NotNull ParameterInfoHandler<?, ?> handler) {
  }

  @Override
  public @Nullable PsiElement getParameterOwner() {
    return myParameterOwner;
  }

  @Override
  public void setParameterOwner(PsiElement o) {
    myParameterOwner = o;
  }

  @Override
  public void setCurrentParameter(int index) {
    myCurrentParameter = index;
  }

  @Override
  public int getCurrentParameterIndex() {
    return myCurrentParameter;
  }

  @Override
  public @NotNull Color getDefaultParameterColor() {
    return Color.WHITE;
  }

  @Override
  public String setupUIComponentPresentation(@NotNull String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled,
                                             boolean strikeout, boolean isDisabledBeforeHighlight, @NotNull Color background) {
    // A negative start means nothing is highlighted; text "a, b, c" with highlight 3 to 4 becomes
    // "a, «b», c".
    String shown = highlightStartOffset < 0 ? text
                                            : text.substring(0, highlightStartOffset) + "«" + text.substring(highlightStartOffset, highlightEndOffset) +
                                              "»" + text.substring(highlightEndOffset);
    myShown = strikeout ? "~~" + shown + "~~" : shown;
    return myShown;
  }
}

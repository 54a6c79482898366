// Stand-in for the host platform: how a completion item is shown: item text, tail text, type text, icon.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public class LookupElementPresentation {
  private String myItemText;
  private boolean myItemTextBold;
  private String myTailText;
  private String myTypeText;
  private Icon myIcon;

  public void setItemText(@Nullable String text) {
    myItemText = text;
  }

  public void setItemTextBold(boolean bold) {
    myItemTextBold = bold;
  }

  public void setTailText(@Nullable String text) {
    myTailText = text;
  }

  public void setTypeText(@Nullable String text) {
    myTypeText = text;
  }

  /**
   * The icon set here has no getter, unlike the platform's presentation, which has getIcon.
   */
  public void setIcon(@Nullable Icon icon) {
    myIcon = icon;
  }

  public @Nullable String getItemText() {
    return myItemText;
  }

  public boolean isItemTextBold() {
    return myItemTextBold;
  }

  public @Nullable String getTailText() {
    return myTailText;
  }

  public @Nullable String getTypeText() {
    return myTypeText;
  }
}

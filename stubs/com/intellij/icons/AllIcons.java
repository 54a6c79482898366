// Stand-in for the host platform: the platform's icons, blank placeholders.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AllIcons {
  public static final class Nodes {
    public static final Icon Lambda = new ImageIcon();
  }
}

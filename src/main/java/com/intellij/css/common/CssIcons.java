/*
 * Gives each named icon its own instance of one private Icon class that paints nothing and reports
 * a fixed square size.
 */
package com.intellij.css.common;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The plug-in's icons; blank placeholders of the usual size.
 */
public final class CssIcons {
  public static final Icon Class = new Blank();
  public static final Icon Id = new Blank();
  public static final Icon Custom_property = new Blank();
  public static final Icon Value = new Blank();
  public static final Icon Property = new Blank();
  public static final Icon PseudoClass = new Blank();
  public static final Icon PseudoElement = new Blank();

  private CssIcons() {
  }

  /**
   * Painting is a no-op, so only the reported 16 by 16 size has any effect on layout.
   */
  private static final class Blank implements Icon {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
      return 16;
    }

    @Override
    public int getIconHeight() {
      return 16;
    }
  }
}

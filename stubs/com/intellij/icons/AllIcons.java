// Stand-in for the host platform: the platform's icons, blank placeholders that carry their names.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  private static Icon placeholder(String name) {
    // Each icon is a blank 16 by 16 image with the name as its description, unlike the platform's
    // real icon images.
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
  }

  public static final class FileTypes {
    public static final Icon Css = placeholder("FileTypes.Css");
    public static final Icon Image = placeholder("FileTypes.Image");
    public static final Icon Html = placeholder("FileTypes.Html");
    public static final Icon Xhtml = placeholder("FileTypes.Xhtml");
    public static final Icon Xml = placeholder("FileTypes.Xml");
  }

  public static final class Nodes {
    public static final Icon Lambda = placeholder("Nodes.Lambda");
    public static final Icon Tag = placeholder("Nodes.Tag");
  }
}

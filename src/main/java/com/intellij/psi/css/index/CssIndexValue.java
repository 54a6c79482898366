/*
 * Packs several kinds of indexed CSS values into one string key space by giving each kind a
 * one-character prefix, with COLOR left unprefixed. indexKey adds the prefix, keyType reads it
 * back from the first character, and realKey strips it.
 */
package com.intellij.psi.css.index;

public enum CssIndexValue {
  COLOR {
    @Override
    public String indexKey(String value) {
      return value;
    }
  },

  ANIMATION {
    @Override
    public String indexKey(String value) {
      return "!".concat(value);
    }
  },

  KEYFRAMES {
    @Override
    public String indexKey(String value) {
      return "@".concat(value);
    }
  },

  FONT_FAMILY {
    @Override
    public String indexKey(String value) {
      return "^".concat(value);
    }
  },

  FONT_FAMILY_PACK {
    @Override
    public String indexKey(String value) {
      return "&".concat(value);
    }
  },

  COLOR_RGB {
    @Override
    public String indexKey(String value) {
      return "~".concat(value);
    }
  };

  public abstract String indexKey(String value);

  /**
   * Trace: "!spin" gives ANIMATION and returns "spin"; "red" gives COLOR and comes back unchanged.
   */
  public static String realKey(String indexKey) {
    CssIndexValue keyType = keyType(indexKey);
    return (keyType == COLOR) ? indexKey : indexKey.substring(1);
  }

  /**
   * A COLOR value maps back to COLOR only when its first character is none of the five prefixes.
   * An empty key also counts as COLOR.
   */
  public static CssIndexValue keyType(String indexKey) {
    if (!indexKey.isEmpty()) {
      return switch (indexKey.charAt(0)) {
        case '!' -> ANIMATION;
        case '@' -> KEYFRAMES;
        case '^' -> FONT_FAMILY;
        case '&' -> FONT_FAMILY_PACK;
        case '~' -> COLOR_RGB;
        default -> COLOR;
      };
    }
    return COLOR;
  }
}

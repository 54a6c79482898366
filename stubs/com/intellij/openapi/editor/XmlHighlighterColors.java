// Stand-in for the host platform: the HTML text style keys.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface XmlHighlighterColors {
  /**
   * None of these keys falls back to another key, unlike the platform's HTML keys, which fall back
   * to XML keys.
   */
  TextAttributesKey HTML_TAG_NAME = TextAttributesKey.createTextAttributesKey("HTML_TAG_NAME");
  TextAttributesKey HTML_COMMENT = TextAttributesKey.createTextAttributesKey("HTML_COMMENT");
  TextAttributesKey HTML_ATTRIBUTE_NAME = TextAttributesKey.createTextAttributesKey("HTML_ATTRIBUTE_NAME");
  TextAttributesKey HTML_ATTRIBUTE_VALUE = TextAttributesKey.createTextAttributesKey("HTML_ATTRIBUTE_VALUE");
  TextAttributesKey HTML_TAG = TextAttributesKey.createTextAttributesKey("HTML_TAG");
}

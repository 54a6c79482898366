package com.intellij.psi.css;

/**
 * A keyframe selector such as "from" or "50%".
 */
public interface CssKeyframesSelector extends CssSimpleSelector {
}

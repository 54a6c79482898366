package com.intellij.psi.css;

/**
 * "@keyframes name { keyframe rulesets }".
 */
public interface CssKeyframesRule extends CssAtRule {
}

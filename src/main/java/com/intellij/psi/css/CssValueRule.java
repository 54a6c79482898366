package com.intellij.psi.css;

import com.intellij.util.Processor;

import java.util.Collection;

import javax.swing.Icon;

import com.intellij.css.common.CssIcons;

import org.jetbrains.annotations.NotNull;

/**
 * A CSS Modules "@value" rule: declarations "@value name: value;" or imports
 * "@value a, b as c from "file";".
 */
public interface CssValueRule extends CssAtRule {
  Icon ICON = CssIcons.Value;

  /**
   * Never null, so callers may iterate without a check.
   */
  @NotNull
  Collection<String> getValueNames();

  /**
   * Passes the declarations and imported aliases; stops when the processor returns false.
   */
  boolean processValueDeclaringElements(@NotNull Processor<? super CssNamedElement> processor);
}

/*
 * A callback that receives value-grammar nodes of type V, one per call.
 */
package com.intellij.psi.css.impl.util.table;

import org.jetbrains.annotations.NotNull;

public interface CssTableValueVisitor<V extends CssTableValue> {
  void visit(@NotNull V value);
}

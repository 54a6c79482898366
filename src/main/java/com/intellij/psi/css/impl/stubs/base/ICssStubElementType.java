package com.intellij.psi.css.impl.stubs.base;

/**
 * Marks the CSS element types kept in the stub tree; the AST factory builds plain composite nodes
 * for them and the parser definition creates their PSI.
 */
public interface ICssStubElementType {
}

/*
 * Element type for a CSS stylesheet whose node is built unparsed from raw text by createNode and
 * can later be reparsed in place instead of reparsing the whole file.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.impl.CssLazyStylesheet;
import com.intellij.psi.tree.IReparseableElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssStylesheetLazyElementType extends IReparseableElementType implements CssStylesheetElementTypeBase {

  public CssStylesheetLazyElementType(@NonNls String debugName, Language language) {
    super(debugName, language);
  }

  @Override
  public boolean isReparseable(@NotNull final ASTNode currentNode,
                               @NotNull CharSequence newText,
                               @NotNull Language fileLanguage,
                               @NotNull Project project) {
    // A stylesheet directly under the file node can always be reparsed; an embedded one only if
    // the new text has no "</style" in any letter case, since that text could end the surrounding
    // style element and change the tree outside this node.
    return currentNode.getTreeParent() instanceof FileASTNode || StringUtil.indexOfIgnoreCase(newText, "</style", 0) < 0;
  }

  @Override
  public ASTNode createNode(CharSequence text) {
    // The lazy node keeps the text and parses it only when its children are needed.
    return new CssLazyStylesheet(text, this);
  }
}

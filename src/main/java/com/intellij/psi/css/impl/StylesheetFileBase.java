/*
 * Common file-level PSI root for stylesheet languages. It locates the top stylesheet element from
 * the stub tree when one is available, and from the parsed tree otherwise. Imports are reported as
 * visible in every context. Visitors are sent to visitStylesheetFile, or to the generic file visit
 * for non-CSS visitors.
 */
package com.intellij.psi.css.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StylesheetFileBase extends PsiFileBase implements StylesheetFile {

  protected StylesheetFileBase(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    super(viewProvider, language);
  }

  @Override
  public String toString() {
    return "StylesheetFile:" + getName();
  }

  @Override
  public CssStylesheet getStylesheet() {
    // withGreenStubOrAst runs the first function when a stub tree is available, which avoids a
    // parse, and runs the second on the syntax tree otherwise.
    return withGreenStubOrAst(
      stub -> {
        StubElement<?> stylesheetElement = null;
        // The first child stub whose element type is recognised as a stub type is taken. Null
        // entries are skipped.
        for (StubElement<?> stubElement : stub.getChildrenStubs()) {
          if (stubElement != null && CssTreeElementFactory.isStubType(stubElement.getElementType())) {
            stylesheetElement = stubElement;
            break;
          }
        }
        PsiElement element = stylesheetElement != null ? stylesheetElement.getPsi() : null;
        // The element behind that stub is accepted only if it is a CssStylesheet. Otherwise the
        // result is null.
        return element instanceof CssStylesheet ? (CssStylesheet)element : null;
      },
      file -> {
        CssStylesheet stylesheet = findChildByClass(CssStylesheet.class);
        if (stylesheet != null) {
          // If the top-level stylesheet directly contains another stylesheet, the inner one is
          // returned. Only one level is unwrapped.
          final CssStylesheet embeddedStylesheet = PsiTreeUtil.getChildOfType(stylesheet, CssStylesheet.class);
          if (embeddedStylesheet != null) {
            return embeddedStylesheet;
          }
        }
        return stylesheet;
      }
    );
  }

  @Override
  public boolean isImportVisibleInContext(final CssImport anImport, @Nullable PsiElement context) {
    // Every import counts as visible, for any context, including a null context.
    return true;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitStylesheetFile(this);
    }
    else {
      visitor.visitFile(this);
    }
  }
}

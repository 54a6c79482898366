// Stand-in for the host platform: a lexer that skips the tokens its filter rejects.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class FilterLexer extends DelegateLexer {
  @FunctionalInterface
  public interface Filter {
    boolean reject(IElementType type);
  }

  private final Filter myFilter;

  public FilterLexer(@NotNull Lexer original, @NotNull Filter filter) {
    super(original);
    myFilter = filter;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    skipRejected();
  }

  @Override
  public void advance() {
    super.advance();
    skipRejected();
  }

  private void skipRejected() {
    while (getTokenType() != null && myFilter.reject(getTokenType())) super.advance();
  }
}

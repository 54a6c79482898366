// Stand-in for the host platform: where a lexer stood (token start and state), for a restart.
package com.intellij.lexer;

public interface LexerPosition {
  int getOffset();

  int getState();
}

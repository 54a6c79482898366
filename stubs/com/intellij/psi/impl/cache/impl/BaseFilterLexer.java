// Stand-in for the host platform: a lexer that passes each token on and, as its subclass tells, reports the token's words and TODO items.
package com.intellij.psi.impl.cache.impl;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.search.IndexPattern;
import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;

public abstract class BaseFilterLexer extends DelegateLexer {
  private final OccurrenceConsumer myOccurrenceConsumer;

  protected BaseFilterLexer(@NotNull Lexer originalLexer, @NotNull OccurrenceConsumer occurrenceConsumer) {
    super(originalLexer);
    myOccurrenceConsumer = occurrenceConsumer;
  }

  /** Reports the whole token as one word. */
  protected final void addOccurrenceInToken(int occurrenceMask) {
    myOccurrenceConsumer.addOccurrence(getBufferSequence(), getTokenStart(), getTokenEnd(), occurrenceMask);
  }

  /** Reports each run of identifier characters (letters, digits, '_', '$') in the token as a word. */
  protected final void scanWordsInToken(int occurrenceMask) {
    final CharSequence text = getBufferSequence();
    final int end = getTokenEnd();
    for (int i = getTokenStart(); i < end; ) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) {
        i++;
        continue;
      }
      final int start = i;
      while (i < end && Character.isJavaIdentifierPart(text.charAt(i))) i++;
      myOccurrenceConsumer.addOccurrence(text, start, i, occurrenceMask);
    }
  }

  /** Counts the TODO patterns found in the token. */
  protected final void advanceTodoItemCountsInToken() {
    if (!myOccurrenceConsumer.isNeedToDo()) return;
    for (IndexPattern pattern : IndexPattern.getDefaultPatterns()) {
      final Matcher matcher = pattern.getPattern().matcher(getBufferSequence()).region(getTokenStart(), getTokenEnd());
      while (matcher.find()) myOccurrenceConsumer.incTodoOccurrence(pattern);
    }
  }
}

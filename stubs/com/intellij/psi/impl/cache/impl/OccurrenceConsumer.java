// Stand-in for the host platform: collects the words a filter lexer finds, with where they occur, and the TODO pattern counts.
package com.intellij.psi.impl.cache.impl;

import com.intellij.psi.search.IndexPattern;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform's consumer hands words on to an id data consumer; this stub keeps them itself.
 */
public class OccurrenceConsumer {
  private final Map<String, Integer> myWords = new LinkedHashMap<>();
  private final Map<String, Integer> myTodoCounts = new LinkedHashMap<>();
  private final boolean myNeedToDo;

  public OccurrenceConsumer(boolean needToDo) {
    myNeedToDo = needToDo;
  }

  public void addOccurrence(@NotNull CharSequence text, int start, int end, int occurrenceMask) {
    myWords.merge(text.subSequence(start, end).toString(), occurrenceMask, (a, b) -> a | b);
  }

  public void incTodoOccurrence(@NotNull IndexPattern pattern) {
    myTodoCounts.merge(pattern.getPatternString(), 1, Integer::sum);
  }

  public boolean isNeedToDo() {
    return myNeedToDo;
  }

  public @NotNull Map<String, Integer> getWords() {
    return myWords;
  }

  public @NotNull Map<String, Integer> getTodoCounts() {
    return myTodoCounts;
  }
}

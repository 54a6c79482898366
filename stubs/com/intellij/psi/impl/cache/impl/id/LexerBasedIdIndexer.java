// Stand-in for the host platform: an id indexer that runs a filter lexer over the file and keeps the words it reports.
package com.intellij.psi.impl.cache.impl.id;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileContent;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public abstract class LexerBasedIdIndexer implements DataIndexer<String, Integer, FileContent> {
  public abstract @NotNull Lexer createLexer(@NotNull OccurrenceConsumer consumer);

  @Override
  public @NotNull Map<String, Integer> map(@NotNull FileContent inputData) {
    final OccurrenceConsumer consumer = new OccurrenceConsumer(false);
    final Lexer lexer = createLexer(consumer);
    for (lexer.start(inputData.getContentAsText()); lexer.getTokenType() != null; ) lexer.advance();
    // Words key this map as plain strings; the platform's id indexer keys it by IdIndexEntry.
    return consumer.getWords();
  }
}

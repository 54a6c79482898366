package com.intellij.psi.css.index;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.psi.impl.cache.impl.id.LexerBasedIdIndexer;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the lexer for this id indexer by wrapping the occurrence consumer in a CssFilterLexer.
 */
public final class CssIdIndexer extends LexerBasedIdIndexer {

	@NotNull
	@Override
	public Lexer createLexer(@NotNull OccurrenceConsumer consumer) {
		return createIndexingLexer(consumer);
	}

	/**
	 * Static, so the same lexer can be built without an indexer instance.
	 */
	public static Lexer createIndexingLexer(final OccurrenceConsumer consumer) {
		return new CssFilterLexer(consumer);
	}

}

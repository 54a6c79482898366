/*
 * Supplies the platform's CSS parsing parts: a new CssLexer for tokens, CssParser2 to build the
 * tree under the CSS_FILE node type, and the COMMENTS token set as comments.
 */
package com.intellij.psi.css

import com.intellij.lang.ParserDefinition
import com.intellij.lang.PsiParser
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.css.impl.CssElementTypes
import com.intellij.psi.css.impl.lexing.CssLexer
import com.intellij.psi.css.impl.parsing.CssParser2
import com.intellij.psi.tree.IFileElementType
import com.intellij.psi.tree.TokenSet

abstract class BasicCSSParserDefinition : ParserDefinition {
    override fun createLexer(project: Project?): Lexer = CssLexer()

    override fun createParser(project: Project): PsiParser {
        return CssParser2()
    }

    override fun getFileNodeType(): IFileElementType = CssElementTypes.CSS_FILE

    override fun getCommentTokens(): TokenSet = CssElementTypes.COMMENTS

    /**
     * No token type is reported as a string literal for this language.
     */
    override fun getStringLiteralElements(): TokenSet = TokenSet.EMPTY
}

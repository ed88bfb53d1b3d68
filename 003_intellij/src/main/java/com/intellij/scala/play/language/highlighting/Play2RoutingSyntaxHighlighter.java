/*
 * Colours routing files using the lexer from the routing language's parser definition and chooses
 * a style for each token. Scala tokens go to the Scala highlighter supplied by the factory. All
 * other tokens are looked up in a static map from routing tokens to default editor colours.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;
import com.intellij.scala.play.language.routing.Play2HtmlRoutingLanguage;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenType;

public final class Play2RoutingSyntaxHighlighter extends SyntaxHighlighterBase {
    @NotNull private final SyntaxHighlighter myScalaStyles;

    /**
     * Package-private, so the factory creates instances and supplies the Scala highlighter.
     */
    Play2RoutingSyntaxHighlighter(@NotNull SyntaxHighlighter scalaStyles) {
        myScalaStyles = scalaStyles;
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(Play2HtmlRoutingLanguage.INSTANCE);
        // The parser definition's lexer is created without a project.
        return parserDefinition.createLexer(null);
    }

    /**
     * Filled once in the static block below and only read afterwards.
     */
    @NotNull
    private static final Map<IElementType, TextAttributesKey> STYLES_MAP = new HashMap<>();

    static {
        fillMap(STYLES_MAP, DefaultLanguageHighlighterColors.KEYWORD, Play2TemplateElementTypes.rHTML_METHOD_NAME);
        fillMap(STYLES_MAP, DefaultLanguageHighlighterColors.BLOCK_COMMENT, Play2TemplateElementTypes.rCOMMENT);
        // Path asterisk, semicolon and slash tokens share the block comment colour with routing
        // comments, so route separators are drawn like comments.
        IElementType[] slashTokens = {Play2TemplateElementTypes.rPATH_ASTERISK, Play2TemplateElementTypes.rPATH_SEMICOLON,
                Play2TemplateElementTypes.rPATH_SLASH};
        fillMap(STYLES_MAP, DefaultLanguageHighlighterColors.BLOCK_COMMENT, slashTokens);
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // Scala tokens are checked first, so a Scala token type never reaches the routing map.
        if (tokenType instanceof ScalaTokenType) {
            return myScalaStyles.getTokenHighlights(tokenType);
        } else {
            // Tokens not in the map give null, which pack turns into an empty array, so those
            // tokens are left unstyled.
            return pack(STYLES_MAP.get(tokenType));
        }
    }
}

/*
 * Supplies a highlighting lexer and token colours for Play 2 templates. The lexer is layered: the
 * template lexer without memory splits the text, and each SCALA_PLAY_EXPRESSION token is lexed
 * again by the Scala highlighting lexer, so expressions yield Scala tokens. getTokenHighlights
 * then routes each token by its class: XML leaf tokens go to the HTML highlighter, Scala tokens to
 * the Scala highlighter, and the rest to a static map of template tokens.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.lexer.LayeredLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.tree.xml.IXmlLeafElementType;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;
import com.intellij.scala.play.language.lexer.Play2TemplateLexer;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenType;
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypesEx;

public final class Play2TemplateSyntaxHighlighter extends SyntaxHighlighterBase {
    @NotNull private final SyntaxHighlighter myScalaStyles;
    @NotNull private final SyntaxHighlighter myHtmlStyles;

    Play2TemplateSyntaxHighlighter(@NotNull SyntaxHighlighter scalaStyles, @NotNull SyntaxHighlighter htmlStyles) {
        myScalaStyles = scalaStyles;
        myHtmlStyles = htmlStyles;
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // Each call builds a new layered lexer around a fresh Scala lexer from the Scala
        // highlighter.
        return new Play2HighlightingLexer(myScalaStyles.getHighlightingLexer());
    }

    private static final class Play2HighlightingLexer extends LayeredLexer {
        private Play2HighlightingLexer(@NotNull Lexer scala) {
            super(Play2TemplateLexer.createLexerWithoutMemory());
            // Only SCALA_PLAY_EXPRESSION tokens are handed to the Scala layer; other template
            // tokens keep their template types.
            registerLayer(scala, Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION);
        }
    }

    @NotNull
    private static final Map<IElementType, TextAttributesKey> STYLES_MAP = new HashMap<>();

    static {
        // Scala keywords and the template's defining keyword share the keyword colour.
        TokenSet keywords = TokenSet.orSet(ScalaTokenTypesEx.KEYWORDS,
                    TokenSet.create(Play2TemplateElementTypes.SP_KWORD_DEFINING));
        fillMap(STYLES_MAP, DefaultLanguageHighlighterColors.KEYWORD, keywords.getTypes());
        // The expression start marker uses the valid string escape colour and a bad injection uses
        // the invalid escape colour, so both stand out from the surrounding markup.
        fillMap(STYLES_MAP, DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE, Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START);
        fillMap(STYLES_MAP, DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE, Play2TemplateElementTypes.TEMPLATE_BAD_INJECTION);
        fillMap(STYLES_MAP, DefaultLanguageHighlighterColors.BLOCK_COMMENT, Play2TemplateElementTypes.SP_TEMPLATE_COMMENT);
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // XML leaf tokens are checked before Scala tokens, so HTML pieces always use the HTML
        // highlighter.
        if (tokenType instanceof IXmlLeafElementType) {
            return myHtmlStyles.getTokenHighlights(tokenType);
        }
        if (tokenType instanceof ScalaTokenType) {
            return myScalaStyles.getTokenHighlights(tokenType);
        }
        // Any other token uses the map; a missing entry gives null, which pack turns into an empty
        // array, meaning no styling.
        return pack(STYLES_MAP.get(tokenType));
    }
}

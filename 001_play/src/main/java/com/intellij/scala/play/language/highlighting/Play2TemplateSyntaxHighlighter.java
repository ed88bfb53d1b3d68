/*
 * Highlights Play 2 templates with a layered lexer: the template lexer splits the text, and each
 * Scala expression token is lexed again by the Scala highlighting lexer. Colors are then chosen by
 * token kind: XML leaf tokens go to an HTML highlighter, Scala tokens to the Scala highlighter,
 * and the rest to a static table of template-specific styles. The inner lexer class is non-static
 * because it reads the Scala highlighter from the enclosing instance, so that field must be set in
 * the constructor before any lexer is requested.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.ide.highlighter.HtmlFileHighlighter;
import com.intellij.lexer.LayeredLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.tree.xml.IXmlLeafElementType;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;
import com.intellij.scala.play.language.lexer.Play2TemplateLexer;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scala.ScalaFileType;
import org.jetbrains.plugins.scala.lang.lexer.ScalaElementType;
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypesEx;

public class Play2TemplateSyntaxHighlighter extends SyntaxHighlighterBase {

  private static final Map<IElementType, TextAttributesKey> stylesMap = new HashMap<IElementType, TextAttributesKey>();
  private final HtmlFileHighlighter htmlStyles = new HtmlFileHighlighter();
  private final SyntaxHighlighter scalaStyles;

  static {
    // Scala keywords and the template's defining keyword share the keyword color.
    fillMap(stylesMap, DefaultLanguageHighlighterColors.KEYWORD, TokenSet.orSet(ScalaTokenTypesEx.KEYWORDS,
                                                                                TokenSet.create(Play2TemplateElementTypes.SP_KWORD_DEFINING)).getTypes());
    // The expression start marker is shown in the valid-escape color, and a bad injection in the
    // invalid-escape color.
    fillMap(stylesMap, DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE, Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START);
    fillMap(stylesMap, DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE, Play2TemplateElementTypes.TEMPLATE_BAD_INJECTION);
    fillMap(stylesMap, DefaultLanguageHighlighterColors.BLOCK_COMMENT, Play2TemplateElementTypes.SP_TEMPLATE_COMMENT);

  }


  public Play2TemplateSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    super();
    this.scalaStyles = SyntaxHighlighterFactory.getSyntaxHighlighter(ScalaFileType.SCALA_FILE_TYPE.getLanguage(), project, virtualFile);
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    return new Play2HighlightingLexer();
  }

  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    if (tokenType instanceof IXmlLeafElementType) {
      return htmlStyles.getTokenHighlights(tokenType);
    }

    if ((tokenType instanceof ScalaElementType)) {
      return scalaStyles.getTokenHighlights(tokenType);
    }

    // Any other token falls through to the table, and a type not listed there gets an empty key
    // array.
    return pack(stylesMap.get(tokenType));
  }

  /**
   * Template lexer with the Scala highlighting lexer layered over Scala expressions.
   */
  private class Play2HighlightingLexer extends LayeredLexer
  {
    private Play2HighlightingLexer() {
      super(Play2TemplateLexer.createLexerWithoutMemory());

      // Only SCALA_PLAY_EXPRESSION tokens are passed to the Scala lexer, and all other template
      // tokens keep their template types.
      registerLayer( scalaStyles.getHighlightingLexer(),
                     Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION);
    }
  }
}

/*
 * Highlights routing files: text is lexed with the routing lexer and a color is chosen per token.
 * Scala tokens go to the platform's Scala highlighter, which is looked up once per instance for
 * the given project and file. All other tokens are looked up in a shared static style table.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;
import com.intellij.scala.play.language.lexer.routingLexer.Play2RoutingLexer;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.scala.ScalaFileType;
import org.jetbrains.plugins.scala.lang.lexer.ScalaElementType;

public class Play2RoutingFileSyntaxHighlighter extends SyntaxHighlighterBase implements Play2TemplateElementTypes {

  private static final Map<IElementType, TextAttributesKey> stylesMap = new HashMap<IElementType, TextAttributesKey>();

  static {
    fillMap(stylesMap, DefaultLanguageHighlighterColors.KEYWORD, rHTML_METHOD_NAME);

    fillMap(stylesMap, DefaultLanguageHighlighterColors.BLOCK_COMMENT, rCOMMENT);

    // Path asterisks, semicolons and slashes use the same block-comment color as comments.
    fillMap(stylesMap, DefaultLanguageHighlighterColors.BLOCK_COMMENT, rPATH_ASTERISK, rPATH_SEMICOLON, rPATH_SLASH);
  }
  private final SyntaxHighlighter scalaStyles;

  public Play2RoutingFileSyntaxHighlighter(Project project, VirtualFile virtualFile ) {
    super();
    this.scalaStyles = SyntaxHighlighterFactory.getSyntaxHighlighter(ScalaFileType.SCALA_FILE_TYPE.getLanguage(),
      project,
      virtualFile );
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    return Play2RoutingLexer.createLexer();
  }

  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // Checked before the table, so Scala tokens never use the local styles.
    if ((tokenType instanceof ScalaElementType)) {
      return scalaStyles.getTokenHighlights(tokenType);
    }

    // A token missing from the table gives null here, and pack turns that into an empty array, so
    // the token stays uncolored.
    return pack(stylesMap.get(tokenType));
  }
}

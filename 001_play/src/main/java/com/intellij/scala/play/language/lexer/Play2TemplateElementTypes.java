/*
 * Defines the element types shared by Play 2 template and routing files: the two file roots, the
 * lexer tokens, template-data composites and a token set for URL parts. Tokens made through the
 * two nested classes belong to the template language or to the routing language. The template
 * lexer implements this interface so it can name the tokens directly.
 */
package com.intellij.scala.play.language.lexer;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.scala.play.language.Play2TemplateFileElementType;
import com.intellij.scala.play.language.Play2TemplateLanguage;
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens;
import com.intellij.scala.play.language.routing.Play2HtmlRoutingLanguage;

import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes;

public interface Play2TemplateElementTypes {

  /**
   * Template files use the Scala stub file type, whose external id "play2template.file" keys it in
   * stub storage.
   */
  IFileElementType PLAY_2_TEMPLATE_FILE = new Play2TemplateFileElementType();



  /**
   * The routing file root is a plain IFileElementType, not a stub file type, and it is tied to the
   * routing language.
   */
  IFileElementType PLAY_2_ROUTING_FILE = new IFileElementType("Play2RoutingFile", Play2HtmlRoutingLanguage.instance());

  //template tokens
  IElementType TEMPLATE_TEXT = new Play2ElementType("TEMPLATE_TEXT");
  /**
   * The lexer adapter reports TEMPLATE_WS as TEMPLATE_TEXT, so whitespace merges into the text
   * around it.
   */
  IElementType TEMPLATE_WS = new Play2ElementType("TEMPLATE_WHITESPACE");
  IElementType TEMPLATE_ESCAPE_SEQ = new Play2ElementType("TEMPLATE_ESCAPE_SEQ");
  IElementType TEMPLATE_BAD_INJECTION = new Play2ElementType("TEMPLATE_BAD_INJECTION");
  //play template tokens
  IElementType SCALA_PLAY_EXPRESSION_START = new Play2ElementType("SCALA_PLAY_EXPRESSION_START");
  IElementType SCALA_PLAY_EXPRESSION = new Play2ElementType("SCALA_PLAY_EXPRESSION");
  IElementType SP_TEMPLATE_COMMENT = new Play2ElementType("TEMPLATE_COMMENT");
  IElementType SP_WHITESPACE = new Play2ElementType("SP_WHITESPACE");
  IElementType SP_BAD_CHARACTER = new Play2ElementType("SP_BAD_CHARACTER");
  IElementType SP_KWORD_DEFINING = new Play2ElementType("KEYWORD_DEFINING");
  IElementType SP_DEF_START = new Play2ElementType("SP_DEF_START");

  //composite elements for text + expressions; expressions and comments in template
  IElementType OUTER_ELEMENT_TYPE = new Play2ElementType("PLAY2_OUTER_ELENT");
  /**
   * TEMPLATE_DATA collects TEMPLATE_TEXT tokens and TEMPLATE_EXPR collects SCALA_PLAY_EXPRESSION
   * tokens into a template-data view. Other ranges become OUTER_ELEMENT_TYPE fragments.
   */
  TemplateDataElementType TEMPLATE_DATA = new TemplateDataElementType("TEMPLATE_DATA", Play2TemplateLanguage.INSTANCE, TEMPLATE_TEXT, OUTER_ELEMENT_TYPE);
  TemplateDataElementType TEMPLATE_EXPR = new TemplateDataElementType("TEMPLATE_EXPR", Play2TemplateLanguage.INSTANCE, SCALA_PLAY_EXPRESSION, OUTER_ELEMENT_TYPE);

  Play2ScalaContent SCALA_DATA = new Play2ScalaContent();

  //routing file tokens
  IElementType rCOMMENT  = new Play2RoutingElementType("ROUTING_COMMENT");
  IElementType rHTML_METHOD_NAME = new Play2RoutingElementType("HTML_METHOD_NAME");
  /**
   * Routing whitespace reuses the Scala in-line whitespace token, so it carries the Scala language
   * rather than the routing language.
   */
  IElementType rWHITE_SPACE = ScalaTokenTypes.tWHITE_SPACE_IN_LINE;
  IElementType rPATH_SLASH = new Play2RoutingElementType("PATH_SLASH");
  IElementType rPATH_STATIC_IDENTIFIER = new Play2RoutingElementType("PATH_STATIC_IDENTIFIER");
  IElementType rPATH_DYNAMIC_IDENTIFIER = new Play2RoutingElementType("PATH_DYNAMIC_IDENTIFIER");
  IElementType rPATH_SEMICOLON = new Play2RoutingElementType("PATH_SEMICOLON");
  IElementType rPATH_ASTERISK = new Play2RoutingElementType("PATH_ASTERISK");
  IElementType rPATH_REGEX_START = new Play2RoutingElementType("REGEX_START");
  IElementType rPATH_REGEX_NAME = new Play2RoutingElementType("REGEX_NAME");
  IElementType rPATH_REGEX_SIGN = new Play2RoutingElementType("REGEX_SIGN");
  IElementType rPATH_REGEX = new Play2RoutingElementType("REGEX");
  IElementType rPATH_REGEX_END = new Play2RoutingElementType("REGEX_END");
  IElementType rSCALA_PART = new Play2RoutingElementType("SCALA_PART");
  IElementType rMANUALLY_MANAGED_AT = new Play2RoutingElementType("MANUALLY_MANAGED_AT");
  IElementType rBAD_TOKEN = new Play2RoutingElementType("BAD_SYMBOL");

  /**
   * Groups the path tokens of a route line, plus the static named part from the AST tokens, so
   * code can test whether a token lies in the URL.
   */
  TokenSet URL_PART = TokenSet.create(rPATH_ASTERISK, rPATH_DYNAMIC_IDENTIFIER, rPATH_REGEX, rPATH_REGEX_END,
          rPATH_REGEX_NAME, rPATH_REGEX_SIGN, rPATH_REGEX_START, rPATH_SEMICOLON, rPATH_SLASH,
          rPATH_STATIC_IDENTIFIER, Play2ASTTokens.PLAY_2_ROUTING_STATIC_NAMED_PART());

  /**
   * Element types made with this class belong to the template language.
   */
  class Play2ElementType extends IElementType {
    public Play2ElementType(String debugName) {
      super(debugName, Play2TemplateLanguage.INSTANCE);
    }
  }

  /**
   * Element types made with this class belong to the routing language.
   */
  class Play2RoutingElementType extends IElementType {
    public Play2RoutingElementType(String debugName) {
      super(debugName, Play2HtmlRoutingLanguage.instance());
    }
  }
}

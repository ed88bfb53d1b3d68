/*
 * Parses the contents of a Play 2 template by running an HTML parser and a Scala parser as layers
 * over one token stream, and serves as the Scala stub file element type for that content.
 * doParseContents registers the HTML layer first and the Scala layer second. Each layer gets a
 * token filter, a token chooser and a remapper that turns its XML or Scala node types into Play 2
 * node types. It then sets end-of-input elements, a closing-token conflict rule and a synthetic
 * sub-root, builds a PsiBuilder over the template lexer and runs the layered parser.
 */
package com.intellij.scala.play.language.lexer

import java.util

import com.intellij.lang.{ASTNode, LanguageParserDefinitions, PsiBuilderFactory}
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.templateLanguages.ITemplateDataElementType
import com.intellij.psi.text.BlockSupport
import com.intellij.psi.tree.xml.IXmlElementType
import com.intellij.psi.tree.{IElementType, TokenSet}
import com.intellij.psi.xml.XmlElementType
import com.intellij.psi.PsiElement
import com.intellij.scala.play.language.Play2TemplateLanguage
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes.Play2ElementType
import com.intellij.scala.play.language.parser.experimentalParsing.ExperimentalPlay2LayeredParser
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenType
import org.jetbrains.plugins.scala.lang.parser.util.LayeredParser
import org.jetbrains.plugins.scala.lang.parser.{ScCodeBlockElementType, ScalaElementType}
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.ScStubFileElementType

/**
 * Acts both as a stub file element type and as a template data element type, so doParseContents
 * supplies the tree for a template's Scala data.
 */
final class Play2ScalaContent
  extends ScStubFileElementType("play2scala.file", ScalaLanguage.INSTANCE)
  with ITemplateDataElementType {
  /**
    * Parse contents of PsiFile.
    */
  override def doParseContents(chameleon: ASTNode, psi: PsiElement): ASTNode = {
    val layeredParser = new LayeredParser {
      // The HTML layer takes only tokens whose type is an IXmlElementType and uses the XML token
      // chooser to pick among them.
      register(
        new LayeredParser.RegisteredParserInfo(
          this,
          new ExperimentalPlay2LayeredParser.ExperimentalPlay2HtmlParserWrapper,
          util.Arrays.asList(classOf[IXmlElementType]), null, null,
          TokenSet.create(XmlElementType.HTML_DOCUMENT, XmlElementType.XML_ATTRIBUTE_VALUE),
          ((elementType: IElementType) => {
            // For example, HTML_TAG becomes PLAY_2_HTML_TAG, while XML_TEXT and entity references
            // both become PLAY_2_HTML; any other type is kept unchanged.
            elementType match {
              case XmlElementType.HTML_TAG => Play2ASTTokens.PLAY_2_HTML_TAG
              case XmlElementType.XML_TEXT => Play2ASTTokens.PLAY_2_HTML
              case XmlElementType.XML_ATTRIBUTE => ScalaElementType.XML_ATTRIBUTE
              case XmlElementType.XML_ENTITY_REF => Play2ASTTokens.PLAY_2_HTML

              case _ => elementType
            }
          }): LayeredParser.AstElementRemapper
        ).setTokenChooser(new ExperimentalPlay2LayeredParser.Play2XmlTokenChooser)
      )

      // The Scala layer accepts both Scala tokens and Play 2 template tokens.
      val tokens = util.Arrays.asList(classOf[ScalaTokenType], classOf[Play2ElementType])
      // This layer is registered after the HTML layer and is the one given the chameleon node.
      register(
        new LayeredParser.RegisteredContentsParserInfo(
          this,
          new ExperimentalPlay2LayeredParser.ExperimentalScalaParserWrapper(this),
          tokens, null, chameleon,
          TokenSet.create(XmlElementType.XML_PROLOG),
          ((elementType: IElementType) => {
            // A FUNCTION_DEFINITION becomes PLAY_2_FUN_DEF, and a BlockExpression becomes
            // PLAY_2_MIXED_BLOCK.
            elementType match {
              case ScalaElementType.FUNCTION_DEFINITION => Play2ASTTokens.PLAY_2_FUN_DEF
              case ScCodeBlockElementType.BlockExpression => Play2ASTTokens.PLAY_2_MIXED_BLOCK
              case ScalaElementType.XML_EXPR => Play2ASTTokens.PLAY_2_HTML
              case ScalaElementType.XML_ELEMENT => Play2ASTTokens.PLAY_2_HTML_TAG
              case _ => elementType
            }
          }): LayeredParser.AstElementRemapper
        ).setTokenChooser(new ExperimentalPlay2LayeredParser.Play2ScalaTokenChooser)
      )
      // Every type listed here is a Play 2 type: the two that the Scala remapper produces, plus
      // the synthetic object and class.
      setEofExtendedElements(Array(
        Play2ASTTokens.PLAY_2_MIXED_BLOCK,
        Play2ASTTokens.PLAY_2_FUN_DEF,
        Play2ASTTokens.PLAY_2_SYNTHETIC_OBJECT,
        Play2ASTTokens.PLAY_2_SYNTHETIC_CLASS
      ))
      setConflictResolver({ (root, astDoneElementType, currentElementType, tokenText) =>
        /**
          * A closing brace is a conflict unless it ends a block or function expression;
          * closing '>', ')' and ']' never are.
          */
        tokenText match {
          // Example: for "}" the resolver returns false after a BlockExpression but true after any
          // other finished type.
          case "}" =>
            astDoneElementType != ScCodeBlockElementType.BlockExpression &&
              astDoneElementType != ScalaElementType.FUNCTION_EXPR
          case ">" | ")" | "]" => false
          // Any other token text, such as ";", counts as a conflict.
          case _ => true
        }
      })
      setSubRootElements(util.Arrays.asList(Play2ASTTokens.PLAY_2_SYNTHETIC_OBJECT))
    }

    val project = psi.getProject
    // Tokens come from the lexer of the Play 2 template language's parser definition, not from the
    // Scala one.
    val lexer = LanguageParserDefinitions.INSTANCE.forLanguage(Play2TemplateLanguage.INSTANCE).createLexer(project)

    val coreBuilder =
      PsiBuilderFactory.getInstance()
        .createBuilder(project, chameleon, new Play2ScalaLexerWrapper(lexer), getLanguage, chameleon.getChars)

    // This element type is passed as root only when the chameleon carries the TREE_TO_BE_REPARSED
    // marker; otherwise the root is null.
    val myRootElement = if (chameleon.getUserData(BlockSupport.TREE_TO_BE_REPARSED) != null) this else null
    layeredParser.parse(myRootElement, coreBuilder)
  }

  override def toString: String = "SCALA_DATA"

  /**
   * Only names ending in ".scala.html" qualify, so "index.html" or "Foo.scala" get no stubs.
   */
  override def shouldBuildStubFor(file: VirtualFile): Boolean = {
    file.getName.endsWith(".scala.html")
  }
}

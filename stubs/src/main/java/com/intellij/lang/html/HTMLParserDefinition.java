// Stand-in for the host IDE platform API (com.intellij.lang.html.HTMLParserDefinition): the host's own parser definition of HTML files.
package com.intellij.lang.html;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.HtmlLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

public class HTMLParserDefinition implements ParserDefinition {
  private static final IFileElementType HTML_FILE = new IFileElementType("html.file", HTMLLanguage.INSTANCE);

  @Override
  public Lexer createLexer(Project project) {
    return new HtmlLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return (root, builder) -> {
      var file = builder.mark();
      new HtmlParsing(builder).parseDocument();
      file.done(root);
      return builder.getTreeBuilt();
    };
  }

  @Override
  public IFileElementType getFileNodeType() {
    return HTML_FILE;
  }

  @Override
  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(XmlTokenType.XML_REAL_WHITE_SPACE, XmlTokenType.XML_WHITE_SPACE);
  }

  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.create(XmlTokenType.XML_COMMENT_CHARACTERS);
  }

  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    if (node.getElementType() == XmlElementType.HTML_DOCUMENT) return new Document(node);
    return new ASTWrapperPsiElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new PsiFileBase(viewProvider, HTMLLanguage.INSTANCE) {
      public FileType getFileType() {
        // No file type in this stub, unlike the platform's HTML file, whose type is the HTML file
        // type.
        return null;
      }
    };
  }

  private static final class Document extends ASTWrapperPsiElement implements XmlDocument {
    Document(ASTNode node) {
      super(node);
    }
  }
}

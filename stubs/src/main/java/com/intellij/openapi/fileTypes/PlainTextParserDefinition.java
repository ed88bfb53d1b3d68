// Stand-in for the host IDE platform API (com.intellij.openapi.fileTypes.PlainTextParserDefinition): a plain file's text is one token under the file node.
package com.intellij.openapi.fileTypes;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.LexerBase;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Lexes the whole range as one token, or none when it is empty, and parses every token under one
 * file node. Its files report a null file type, unlike the platform's plain text files, which
 * report the plain text file type.
 */
public class PlainTextParserDefinition implements ParserDefinition {
  private static final IFileElementType PLAIN_TEXT_FILE = new IFileElementType("PLAIN_TEXT_FILE", PlainTextLanguage.INSTANCE);
  private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", PlainTextLanguage.INSTANCE);

  @Override
  public Lexer createLexer(Project project) {
    return new LexerBase() {
      private CharSequence myBuffer;
      private int myStart, myEnd;
      private boolean myDone;

      public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myStart = startOffset;
        myEnd = endOffset;
        myDone = startOffset >= endOffset;
      }

      public int getState() { return 0; }
      public IElementType getTokenType() { return myDone ? null : PLAIN_TEXT; }
      public int getTokenStart() { return myDone ? myEnd : myStart; }
      public int getTokenEnd() { return myEnd; }
      public void advance() { myDone = true; }
      public CharSequence getBufferSequence() { return myBuffer; }
      public int getBufferEnd() { return myEnd; }
    };
  }

  @Override
  public PsiParser createParser(Project project) {
    return (root, builder) -> {
      var file = builder.mark();
      while (!builder.eof()) builder.advanceLexer();
      file.done(root);
      return builder.getTreeBuilt();
    };
  }

  @Override
  public IFileElementType getFileNodeType() {
    return PLAIN_TEXT_FILE;
  }

  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.EMPTY;
  }

  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return new ASTWrapperPsiElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new PsiFileBase(viewProvider, PlainTextLanguage.INSTANCE) {
      public FileType getFileType() {
        return null;
      }
    };
  }
}

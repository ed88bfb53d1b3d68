// Stand-in for the host IDE platform API (com.intellij.lang.impl.PsiBuilderImpl): lexes the text, lets the parser mark
// ranges of tokens, and builds the tree from those marks; whitespace and comments are skipped and bound outside the marks.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
  private final Project myProject;
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private final TokenSet myComments;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProductions = new ArrayList<>();
  private int myCurrent;

  public PsiBuilderImpl(Project project, ParserDefinition definition, Lexer lexer, CharSequence text) {
    myProject = project;
    myText = text;
    myWhitespaces = TokenSet.orSet(definition.getWhitespaceTokens(), TokenSet.create(TokenType.WHITE_SPACE));
    myComments = definition.getCommentTokens();
    lexer.start(text, 0, text.length(), 0);
    for (IElementType type = lexer.getTokenType(); type != null; type = lexer.getTokenType()) {
      myTypes.add(type);
      myStarts.add(lexer.getTokenStart());
      lexer.advance();
    }
    myStarts.add(text.length());
    skipWhitespace();
  }

  private boolean isSkipped(IElementType type) {
    return myWhitespaces.contains(type) || myComments.contains(type);
  }

  private void skipWhitespace() {
    while (myCurrent < myTypes.size() && isSkipped(myTypes.get(myCurrent))) myCurrent++;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public CharSequence getOriginalText() {
    return myText;
  }

  @Override
  public void advanceLexer() {
    if (myCurrent < myTypes.size()) myCurrent++;
    skipWhitespace();
  }

  @Override
  public IElementType getTokenType() {
    return eof() ? null : myTypes.get(myCurrent);
  }

  @Override
  public String getTokenText() {
    return eof() ? null : myText.subSequence(myStarts.get(myCurrent), myStarts.get(myCurrent + 1)).toString();
  }

  @Override
  public int getCurrentOffset() {
    return myStarts.get(myCurrent);
  }

  @Override
  public boolean eof() {
    return myCurrent >= myTypes.size();
  }

  @Override
  public IElementType lookAhead(int steps) {
    int i = myCurrent;
    while (steps > 0 && i < myTypes.size()) {
      i++;
      while (i < myTypes.size() && isSkipped(myTypes.get(i))) i++;
      steps--;
    }
    return i < myTypes.size() ? myTypes.get(i) : null;
  }

  @Override
  public IElementType rawLookup(int steps) {
    int i = myCurrent + steps;
    return i >= 0 && i < myTypes.size() ? myTypes.get(i) : null;
  }

  @Override
  public int rawTokenTypeStart(int steps) {
    // A step before the first token gives the first token's start here, where the platform builder
    // gives -1.
    int i = Math.max(0, Math.min(myCurrent + steps, myTypes.size()));
    return myStarts.get(i);
  }

  @Override
  public int rawTokenIndex() {
    return myCurrent;
  }

  @Override
  public void remapCurrentToken(IElementType type) {
    if (!eof()) myTypes.set(myCurrent, type);
  }

  @Override
  public Marker mark() {
    StartMarker marker = new StartMarker(myCurrent);
    myProductions.add(marker);
    return marker;
  }

  @Override
  public void error(String message) {
    mark().error(message);
  }

  /**
   * Ignores the flag; the platform builder turns on extra checks of marker use in debug mode.
   */
  @Override
  public void setDebugMode(boolean debug) {
  }

  private int doneLexeme(int start, int end) {
    while (end > start && isSkipped(myTypes.get(end - 1))) end--;
    return end;
  }

  private final class StartMarker implements Marker {
    final int myLexeme;
    IElementType myType;
    String myError;
    boolean myCollapse;
    DoneMarker myDone;

    StartMarker(int lexeme) {
      myLexeme = lexeme;
    }

    @Override
    public Marker precede() {
      StartMarker marker = new StartMarker(myLexeme);
      myProductions.add(myProductions.indexOf(this), marker);
      return marker;
    }

    @Override
    public void drop() {
      myProductions.remove(this);
    }

    @Override
    public void rollbackTo() {
      myCurrent = myLexeme;
      int index = myProductions.indexOf(this);
      myProductions.subList(index, myProductions.size()).clear();
    }

    @Override
    public void done(IElementType type) {
      myType = type;
      myDone = new DoneMarker(this, myProductions.indexOf(this) == 0 ? -1 : doneLexeme(myLexeme, myCurrent));
      myProductions.add(myDone);
    }

    @Override
    public void collapse(IElementType type) {
      myCollapse = true;
      done(type);
    }

    @Override
    public void doneBefore(IElementType type, Marker before) {
      myType = type;
      StartMarker b = (StartMarker) before;
      myDone = new DoneMarker(this, doneLexeme(myLexeme, b.myLexeme));
      myProductions.add(myProductions.indexOf(b), myDone);
    }

    @Override
    public void doneBefore(IElementType type, Marker before, String errorMessage) {
      doneBefore(type, before);
      StartMarker b = (StartMarker) before;
      StartMarker error = new StartMarker(b.myLexeme);
      error.myType = TokenType.ERROR_ELEMENT;
      error.myError = errorMessage;
      error.myDone = new DoneMarker(error, b.myLexeme);
      int index = myProductions.indexOf(b);
      myProductions.add(index, error.myDone);
      myProductions.add(index, error);
    }

    @Override
    public void error(String message) {
      myError = message;
      done(TokenType.ERROR_ELEMENT);
    }

    @Override
    public void errorBefore(String message, Marker before) {
      myError = message;
      doneBefore(TokenType.ERROR_ELEMENT, before);
    }

    /**
     * Ignores the binders, so whitespace and comments at a node's edges stay outside it, where the
     * platform lets these binders bind them into the node.
     */
    @Override
    public void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right) {
    }
  }

  private record DoneMarker(StartMarker start, int lexeme) {}

  private void addLeaves(CompositeElement parent, int from, int to) {
    for (int i = from; i < to; i++) {
      CharSequence text = myText.subSequence(myStarts.get(i), myStarts.get(i + 1));
      if (text.length() == 0) continue;
      IElementType type = myTypes.get(i);
      parent.addChild(myWhitespaces.contains(type) ? new PsiWhiteSpaceImpl(type, text)
                      : myComments.contains(type) ? new PsiCommentImpl(type, text) : new LeafPsiElement(type, text));
    }
  }

  private static CompositeElement createComposite(StartMarker marker) {
    if (marker.myError != null) return new PsiErrorElementImpl(marker.myError);
    if (marker.myType instanceof IFileElementType) return new FileElement(marker.myType);
    if (marker.myType instanceof ICompositeElementType factory) return (CompositeElement) factory.createCompositeNode();
    return new CompositeElement(marker.myType);
  }

  @Override
  public ASTNode getTreeBuilt() {
    List<CompositeElement> stack = new ArrayList<>();
    CompositeElement root = null;
    int p = 0;
    for (Object production : myProductions) {
      if (production instanceof StartMarker start) {
        if (start.myDone == null) continue;
        CompositeElement node = createComposite(start);
        if (root == null) {
          root = node;
        }
        else {
          CompositeElement top = stack.get(stack.size() - 1);
          addLeaves(top, p, start.myLexeme);
          p = start.myLexeme;
          top.addChild(node);
        }
        stack.add(node);
      }
      else {
        DoneMarker done = (DoneMarker) production;
        // A node holding an empty child marked after trailing whitespace keeps that whitespace, so no token is added twice.
        int end = done.start() == myProductions.get(0) ? myTypes.size() : Math.max(p, done.lexeme());
        CompositeElement node = stack.remove(stack.size() - 1);
        addLeaves(node, p, end);
        p = end;
        if (done.start().myCollapse) {
          String text = node.getText();
          while (node.getFirstChildNode() != null) node.removeChild(node.getFirstChildNode());
          node.addChild(new LeafPsiElement(done.start().myType, text));
        }
      }
    }
    return root;
  }
}

/*
 * Lexes Play 2 templates by wrapping the generated raw lexer in a custom flex adapter and then a
 * merging adapter. The adapter splits the leading '@' off each expression or defining-keyword
 * token and reports template whitespace as text. The merging layer then joins runs of like tokens.
 * Two factories differ only in whether the raw lexer's nesting state survives a reset.
 */
package com.intellij.scala.play.language.lexer;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.FlexLexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class Play2TemplateLexer extends DelegateLexer implements Play2TemplateElementTypes {
  public static Play2TemplateLexer createLexer() {
    return new Play2TemplateLexer(new _Play2TemplateLexer(null));
  }

  /**
   * Each reset clears the raw lexer's brace stack, state stack and plain-injection brace count, so
   * a restart does not inherit nesting from an earlier run.
   */
  public static Play2TemplateLexer createLexerWithoutMemory() {
    return new Play2TemplateLexer(new _Play2TemplateLexer(null) {
      public void reset(CharSequence buffer, int start, int end, int initialState) {
        this.braces.clear();
        this.states.clear();
        this.plainInjectionBraces = 0;
        super.reset(buffer, start, end, initialState);
      }
    });
  }

  protected Play2TemplateLexer(_Play2TemplateLexer raw) {
    // Adjacent tokens of the same type in this set merge into one token.
    // SCALA_PLAY_EXPRESSION_START is not in the set, so the '@' stays a separate token.
    super(new MergingLexerAdapter(new Play2FlexAdapter(raw),
            TokenSet.create(TEMPLATE_TEXT, SCALA_PLAY_EXPRESSION, SP_TEMPLATE_COMMENT, TEMPLATE_WS)));
  }

  public LexerPosition getCurrentPosition() {
    this.myDelegate.getCurrentPosition();
    return super.getCurrentPosition();
  }

  private static class Play2FlexAdapter extends FlexAdapter {
    public Play2FlexAdapter(FlexLexer flex) {
      super(flex);
    }


    private IElementType myTokenType = null;
    private int myTokenStart = 0;
    private int myTokenEnd = 0;

    protected IElementType transformDefault(IElementType elementType) {
      return elementType == Play2TemplateElementTypes.TEMPLATE_WS ? Play2TemplateElementTypes.TEMPLATE_TEXT : elementType;
    }

    private void setTokenDefault(){
        myTokenType = transformDefault(super.getTokenType());
        myTokenStart = super.getTokenStart();
        myTokenEnd = super.getTokenEnd();
    }

    /**
     * The reported state is the flex state plus the raw lexer's hashStates() value.
     */
    public int getState() {
      return super.getState() + ((_Play2TemplateLexer)this.getFlex()).hashStates();
    }

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      super.start(buffer, startOffset, endOffset, initialState);

      setTokenDefault();

      IElementType tokenType = super.getTokenType();
      // Example: if the first token is '@foo' at offset 0, it is reported as
      // SCALA_PLAY_EXPRESSION_START over 0..1. The next advance() then reports 1..4 as
      // SCALA_PLAY_EXPRESSION without moving the raw lexer.
      if((tokenType == SCALA_PLAY_EXPRESSION || tokenType == SP_KWORD_DEFINING) && super.getTokenText().startsWith("@")){
          myTokenType = SCALA_PLAY_EXPRESSION_START;
          myTokenEnd = super.getTokenStart() + 1;
      }
    }

    public IElementType getTokenType() {
      return myTokenType;
    }

    public void advance() {
      // the leading "@" was reported as its own token; now report the rest of the expression
      if(myTokenType == SCALA_PLAY_EXPRESSION_START){
          myTokenType = SCALA_PLAY_EXPRESSION;
          myTokenStart = super.getTokenStart() + 1;
          myTokenEnd = super.getTokenEnd();
          return;
      }

      super.advance();

      IElementType tokenType = super.getTokenType();

      // This is the same split as in start(). Only the '@' is reported now, and the raw token
      // stays current until the following advance().
      if((tokenType == SCALA_PLAY_EXPRESSION || tokenType == SP_KWORD_DEFINING) && getBufferSequence().subSequence(super.getTokenStart(), super.getTokenEnd()).toString().startsWith("@")){
          myTokenType = SCALA_PLAY_EXPRESSION_START;
          myTokenStart = super.getTokenStart();
          myTokenEnd = myTokenStart+1;
          return;
      }
      setTokenDefault();
    }

    public int getTokenEnd() {
      return this.myTokenEnd;
    }

    public int getTokenStart() {
      return this.myTokenStart;
    }
  }

}

/*
 * Pairs the start and end tokens of path regular expressions in routing files for brace matching.
 * That single pair is marked as non-structural.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;

import org.jetbrains.annotations.NotNull;

public class Play2RoutingFileBraceMatcher implements PairedBraceMatcher, Play2TemplateElementTypes {

  public BracePair[] getPairs() {
    return new BracePair[]{
                           new BracePair(rPATH_REGEX_START, rPATH_REGEX_END, false)
    };
  }

  /**
   * Returns false for every context, so no closing brace is auto-inserted before any token type.
   */
  public boolean isPairedBracesAllowedBeforeType(@NotNull final IElementType lbraceType,
                                                 final IElementType contextType) {
    return false;
  }

  /**
   * The code construct is taken to start at the opening brace itself.
   */
  public int getCodeConstructStart(final PsiFile file,
                                   final int openingBraceOffset) {
    return openingBraceOffset;
  }
}

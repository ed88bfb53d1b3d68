/*
 * Treats the routing path regex start and end tokens as the only brace pair, marked
 * non-structural. Closing braces are never auto-inserted before any token, and a construct starts
 * at its opening brace.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;

public class Play2RoutingFileBraceMatcher implements PairedBraceMatcher, Play2TemplateElementTypes {

    @Override
    public BracePair[] getPairs() {
        return new BracePair[]{new BracePair(rPATH_REGEX_START, rPATH_REGEX_END, false)};
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(IElementType leftBrace, IElementType contextType) {
        return false;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        return openingBraceOffset;
    }
}

// Stand-in for the host IDE platform API (com.intellij.lang.LanguageTokenSeparatorGenerators).
package com.intellij.lang;

public class LanguageTokenSeparatorGenerators extends LanguageExtension<TokenSeparatorGenerator> {
  public static final LanguageTokenSeparatorGenerators INSTANCE = new LanguageTokenSeparatorGenerators();

  private LanguageTokenSeparatorGenerators() {
    super("com.intellij.lang.tokenSeparatorGenerator");
  }
}

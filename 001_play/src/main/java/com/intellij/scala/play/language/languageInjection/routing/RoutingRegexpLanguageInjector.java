/*
 * Injects the regular-expression language into routing regexp hosts, so a regexp pattern in a
 * route gets regexp support; other hosts get nothing.
 */
package com.intellij.scala.play.language.languageInjection.routing;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.scala.play.language.psi.routing.Play2RoutingRegexpInjectionHost;

import org.intellij.lang.regexp.RegExpLanguage;

public class RoutingRegexpLanguageInjector implements LanguageInjector {
    public RoutingRegexpLanguageInjector() {
    }

    public void getLanguagesToInject(PsiLanguageInjectionHost host, InjectedLanguagePlaces injectionPlacesRegistrar) {
        if (host instanceof Play2RoutingRegexpInjectionHost) {
            // The range covers the host's whole text, offset 0 to its length, with no prefix or
            // suffix added.
            injectionPlacesRegistrar.addPlace(RegExpLanguage.INSTANCE, new TextRange(0, host.getText().length()), null, null);
        }
    }
}

/*
 * Base type for extensions registered under the dependency-aware block producer factory extension
 * point. Each extension names a language and decides whether a PSI element is its root, and getAll
 * returns every registered extension.
 */
package com.intellij.scala.play.language.formatting.embdependency;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Use this class to inject specific block producers
 */
public abstract class SingleLanguageProducer {
    private static final ExtensionPointName<SingleLanguageProducer> EP_NAME =
            ExtensionPointName.create("org.intellij.scala.dependencyAwareBlockProducerFactory");

    public abstract Language getLanguage();

    public abstract boolean isMyRoot(PsiElement psi);

    /**
     * By default no element type is claimed, and subclasses override this to claim some.
     */
    public boolean isMyElementType(IElementType elementType) {
        return false;
    }
    public static SingleLanguageProducer[] getAll(){
        return EP_NAME.getExtensions();
    }
}

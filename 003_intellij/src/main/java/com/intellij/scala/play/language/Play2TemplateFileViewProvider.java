/*
 * Splits one template document into three PSI trees: Scala, HTML as template data, and the Play 2
 * template base tree. getLanguages fixes their order, and the lookups depend on that order.
 * findElementAt searches each non-base tree at an offset and lets later hits win. findReferenceAt
 * keeps the narrowest reference found. createFile builds the matching file type for each language.
 * Stubs bind to the Scala tree.
 */
package com.intellij.scala.play.language;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.SharedPsiElementImplUtil;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.templateLanguages.ConfigurableTemplateLanguageFileViewProvider;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;
import com.intellij.scala.play.language.psi.Play2ScalaFile;
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile;
import com.intellij.util.ReflectionUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scala.ScalaLanguage;

public class Play2TemplateFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider
        implements ConfigurableTemplateLanguageFileViewProvider {
    public Play2TemplateFileViewProvider(PsiManager manager, VirtualFile virtualFile, boolean eventSystemEnabled) {
        super(manager, virtualFile, eventSystemEnabled);
    }

    @NotNull
    @Override
    public Language getBaseLanguage() {
        return Play2TemplateLanguage.INSTANCE;
    }

    @NotNull
    @Override
    public Language getTemplateDataLanguage() {
        return HTMLLanguage.INSTANCE;
    }

    private Language getScalaLanguage() {
        return ScalaLanguage.INSTANCE;
    }

    /**
     * Cached in a static field shared by every provider, because each provider yields the same
     * three language constants; it is built on the first call.
     */
    private static Set<Language> languages = null;

    @NotNull
    @Override
    public Set<Language> getLanguages() {
        if (languages == null) {
            // LinkedHashSet keeps the order Scala, HTML, template, and both lookup loops below
            // iterate in this order.
            languages = new LinkedHashSet<>(
                    Arrays.asList(getScalaLanguage(), getTemplateDataLanguage(), getBaseLanguage())
            );
        }
        return languages;
    }

    @NotNull
    @Override
    public PsiFile getStubBindingRoot() {
        // Stubs are indexed against the Scala tree. createFile builds a Play2ScalaFile for the
        // Scala language, so the assertion expects one to exist.
        PsiFile file = getPsi(getScalaLanguage());
        assert file != null;
        return file;
    }

    @Override
    protected MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile copy) {
        // The copy gets the same manager and has its event system disabled.
        return new Play2TemplateFileViewProvider(getManager(), copy, false);
    }

    @Nullable
    @Override
    public PsiElement findElementAt(int offset, @NotNull Class<? extends Language> languageClass) {
        // Only languages whose class is assignable to languageClass are searched, and the base
        // template tree is skipped. Outer-language placeholders are ignored. Because base is
        // excluded, a later hit replaces an earlier one: with languageClass Language.class, if
        // both the Scala and HTML trees have a real element at the offset, the HTML element is
        // returned.
        PsiElement result = null;
        PsiFile baseLangRoot = getPsi(getBaseLanguage());
        for (Language lang : getLanguages()) {
            if (ReflectionUtil.isAssignable(languageClass, lang.getClass()) && lang != getBaseLanguage()) {
                if (languageClass.equals(Language.class) && !getLanguages().contains(lang)) continue;
                PsiFile root = getPsi(lang);
                PsiElement elementAt = findElementAt(root, offset);
                if (elementAt != null && !(elementAt instanceof OuterLanguageElement) && (result == null || root != baseLangRoot)) {
                    result = elementAt;
                }
            }
        }
        return result;
    }

    @Nullable
    @Override
    public PsiReference findReferenceAt(int offset) {
        // Starts from the whole document's range. A reference replaces the current best only if
        // its absolute range lies inside the best range and is strictly smaller, so a reference
        // spanning the entire document is never chosen.
        TextRange minRange = new TextRange(0, getContents().length());
        PsiReference minRef = null;
        for (Language lang : getLanguages()) {
            if (lang == getBaseLanguage()) continue;
            PsiReference ref = SharedPsiElementImplUtil.findReferenceAt(getPsi(lang), offset, lang);
            if (ref != null) {
                // getRangeInElement is relative to the element, so shifting it by the element's
                // start gives document offsets. For example, range 2..5 in an element starting at
                // 40 becomes 42..45, and it would then displace an earlier reference at 40..50.
                TextRange range = ref.getRangeInElement().shiftRight(ref.getElement().getTextRange().getStartOffset());
                if (minRange.contains(range) && !range.contains(minRange)) {
                    minRange = range;
                    minRef = ref;
                }
            }
        }
        return minRef;
    }

    @Override
    protected PsiFile createFile(@NotNull Language lang) {
        // The HTML file comes from the HTML parser definition, but its content element type is
        // TEMPLATE_DATA, so the HTML tree is built through the template's data element type rather
        // than as a plain HTML file.
        if (lang == getTemplateDataLanguage()) {
            PsiFileImpl file = (PsiFileImpl) LanguageParserDefinitions.INSTANCE.forLanguage(lang).createFile(this);
            file.setContentElementType(Play2TemplateElementTypes.TEMPLATE_DATA);
            return file;
        }
        if (lang == getBaseLanguage()) {
            return new Play2TemplatePsiFile(this);
        }
        if (lang == getScalaLanguage()) {
            return new Play2ScalaFile(this);
        }
        // Returns null for any language not in getLanguages.
        return null;
    }
}

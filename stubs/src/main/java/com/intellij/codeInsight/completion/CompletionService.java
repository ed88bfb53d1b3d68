// Stand-in for the host IDE's completion run (com.intellij.codeInsight.completion.CompletionService): basic completion called at an offset.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.psi.PsiFile;

import java.util.Comparator;
import java.util.List;

/**
 * The platform's CompletionService is an abstract application service; this stub is a final class
 * whose static complete runs contributors, filtering and sorting itself.
 */
public final class CompletionService {
  private static final LanguageExtension<CompletionContributor> CONTRIBUTORS = new LanguageExtension<>("com.intellij.completion.contributor");

  private CompletionService() {
  }

  /** The variants of the file's registered contributors, in the order the lookup shows them (by the registered completion weighers, then by name). */
  public static List<LookupElement> complete(PsiFile file, int offset) {
    CharSequence text = file.getViewProvider().getDocument().getCharsSequence();
    int start = offset;
    while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
    String prefix = text.subSequence(start, offset).toString();
    CompletionParameters parameters = new CompletionParameters(file, offset, prefix);
    CompletionResultSet result = new CompletionResultSet(prefix);
    List<CompletionContributor> contributors = CONTRIBUTORS.allForLanguage(file.getLanguage());
    for (int i = 0; i < contributors.size(); i++) {
      CompletionContributor contributor = contributors.get(i);
      if (result.isStopped()) break;
      result.myRemaining = contributors.subList(i + 1, contributors.size());
      contributor.fillCompletionVariants(parameters, result);
    }
    CompletionLocation location = new CompletionLocation(parameters);
    Comparator<LookupElement> byWeight = Comparator.comparing(e -> 0);
    for (CompletionWeigher weigher : PluginRegistry.<CompletionWeigher>extensions("com.intellij.weigher")) {
      byWeight = byWeight.thenComparing(e -> weight(weigher, e, location), Comparator.nullsLast(Comparator.reverseOrder()));
    }
    return result.getVariants().stream().sorted(byWeight.thenComparing(LookupElement::getLookupString)).toList();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Comparable<Object> weight(CompletionWeigher weigher, LookupElement element, CompletionLocation location) {
    return (Comparable) weigher.weigh(element, location);
  }
}

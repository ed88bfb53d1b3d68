// Stand-in for the host IDE platform API (com.intellij.psi.templateLanguages.TemplateDataElementType): the root type of a template's data language view.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

/**
 * No parsing is overridden, so parseContents gives null here; the platform's type builds the
 * data-language tree.
 */
public class TemplateDataElementType extends ILazyParseableElementType implements ITemplateDataElementType {
  private final IElementType myTemplateElementType;
  private final IElementType myOuterElementType;

  public TemplateDataElementType(String debugName, Language language, IElementType templateElementType, IElementType outerElementType) {
    super(debugName, language);
    myTemplateElementType = templateElementType;
    myOuterElementType = outerElementType;
  }

  public IElementType getTemplateElementType() {
    return myTemplateElementType;
  }

  public IElementType getOuterElementType() {
    return myOuterElementType;
  }
}

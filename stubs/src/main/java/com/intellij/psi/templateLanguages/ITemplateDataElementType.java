// Stand-in for the host IDE platform API (com.intellij.psi.templateLanguages.ITemplateDataElementType): a marker.
package com.intellij.psi.templateLanguages;

public interface ITemplateDataElementType {
}

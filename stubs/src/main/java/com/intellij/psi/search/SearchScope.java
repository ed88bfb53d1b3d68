// Stand-in for the host IDE platform API (com.intellij.psi.search.SearchScope): where a search looks.
package com.intellij.psi.search;

public abstract class SearchScope {
}

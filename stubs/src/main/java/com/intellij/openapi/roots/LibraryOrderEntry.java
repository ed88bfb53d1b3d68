// Stand-in for the host IDE platform API (com.intellij.openapi.roots.LibraryOrderEntry): a module's dependency on a library.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

public class LibraryOrderEntry implements OrderEntry {
  private final Library myLibrary;

  public LibraryOrderEntry(Library library) {
    myLibrary = library;
  }

  public Library getLibrary() {
    return myLibrary;
  }

  public String getLibraryName() {
    return myLibrary.getName();
  }

  @Override
  public String getPresentableName() {
    return getLibraryName();
  }
}

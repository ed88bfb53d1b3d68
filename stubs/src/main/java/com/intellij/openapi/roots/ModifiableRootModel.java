// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ModifiableRootModel): edits a module's content entries.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public class ModifiableRootModel {
  private final Module myModule;

  public ModifiableRootModel(Module module) {
    myModule = module;
  }

  public ContentEntry[] getContentEntries() {
    return myModule.getContentEntryList().toArray(new ContentEntry[0]);
  }

  public ContentEntry addContentEntry(String url) {
    ContentEntry entry = new ContentEntry(url);
    myModule.getContentEntryList().add(entry);
    return entry;
  }

  /** Edits go to the module at once, so there is nothing left to apply. */
  public void commit() {
  }
}

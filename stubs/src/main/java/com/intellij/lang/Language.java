// Stand-in for the host IDE platform API (com.intellij.lang.Language): a language known by its id.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> REGISTERED = new ConcurrentHashMap<>();
  private final Language myBaseLanguage;
  private final String myID;

  protected Language(String id, String... mimeTypes) {
    this(null, id, mimeTypes);
  }

  protected Language(Language baseLanguage, String id, String... mimeTypes) {
    myBaseLanguage = baseLanguage;
    myID = id;
    // A duplicate id silently replaces the earlier language here, where the platform throws; the
    // mime types are dropped.
    REGISTERED.put(id, this);
  }

  public static Language findLanguageByID(String id) {
    return REGISTERED.get(id);
  }

  public String getID() {
    return myID;
  }

  public String getDisplayName() {
    return myID;
  }

  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  public boolean isKindOf(Language another) {
    for (Language l = this; l != null; l = l.getBaseLanguage()) if (l == another) return true;
    return false;
  }

  public LanguageFileType getAssociatedFileType() {
    return null;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}

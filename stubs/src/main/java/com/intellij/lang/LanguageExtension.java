// Stand-in for the host IDE platform API (com.intellij.lang.LanguageExtension): the extension registered for a language (or its base language).
package com.intellij.lang;

import com.intellij.openapi.extensions.PluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguageExtension<T> {
  private final String myName;
  private final Map<String, T> myCache = new java.util.concurrent.ConcurrentHashMap<>();

  public LanguageExtension(String name) {
    myName = name;
  }

  public T forLanguage(Language language) {
    return forLanguage(myName, language, myCache);
  }

  @SuppressWarnings("unchecked")
  public List<T> allForLanguage(Language language) {
    List<T> result = new ArrayList<>();
    for (Map<String, String> entry : PluginRegistry.entries(myName)) {
      // Only entries naming this exact language id count here, while the platform's allForLanguage
      // also gathers those of its base languages.
      if (language.getID().equals(entry.get("language"))) result.add((T) PluginRegistry.instance(entry));
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  static <T> T forLanguage(String extensionPoint, Language language, Map<String, T> cache) {
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      T known = cache.get(l.getID());
      if (known != null) return known;
      for (Map<String, String> entry : PluginRegistry.entries(extensionPoint)) {
        if (l.getID().equals(entry.get("language"))) {
          T created = (T) PluginRegistry.instance(entry);
          cache.put(l.getID(), created);
          return created;
        }
      }
    }
    return null;
  }
}

// Stand-in for the host IDE platform API (com.intellij.ide.BrowserUtil): opens a URL in the browser; this one records the URLs instead.
package com.intellij.ide;

import java.util.ArrayList;
import java.util.List;

public class BrowserUtil {
  private static final List<String> ourOpened = new ArrayList<>();

  public static synchronized void browse(String url) {
    ourOpened.add(url);
    System.out.println("browser: " + url);
  }

  public static synchronized List<String> getOpenedUrls() {
    return new ArrayList<>(ourOpened);
  }
}

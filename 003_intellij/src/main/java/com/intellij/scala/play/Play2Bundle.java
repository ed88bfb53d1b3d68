/*
 * Looks up localized Play 2 plugin messages by key in the messages.ScalaPlay2Bundle resource
 * bundle and fills in the given parameters.
 */
package com.intellij.scala.play;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class Play2Bundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.ScalaPlay2Bundle";
  /**
   * The constructor is private, so this eager instance is the only one and callers use the static
   * message method.
   */
  private static final Play2Bundle INSTANCE = new Play2Bundle();

  private Play2Bundle() {
    super(BUNDLE);
  }

  @Nls
  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}

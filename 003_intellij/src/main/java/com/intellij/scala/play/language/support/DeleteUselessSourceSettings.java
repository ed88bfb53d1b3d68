package com.intellij.scala.play.language.support;

/**
 * State of {@link DeleteUselessSourceAdvisor}: whether useless generated source roots are still offered for removal.
 */
public class DeleteUselessSourceSettings {
  public boolean SHOULD_OFFER_DELETE_SOURCES = true;
}

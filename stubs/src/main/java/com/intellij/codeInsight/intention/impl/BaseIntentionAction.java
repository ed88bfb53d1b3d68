// Stand-in for the host IDE platform API (com.intellij.codeInsight.intention.impl.BaseIntentionAction): the base of intention actions.
package com.intellij.codeInsight.intention.impl;

public abstract class BaseIntentionAction {
}

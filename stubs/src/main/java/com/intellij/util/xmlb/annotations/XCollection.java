// Stand-in for the host IDE platform API (com.intellij.util.xmlb.annotations.XCollection).
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XCollection {
}

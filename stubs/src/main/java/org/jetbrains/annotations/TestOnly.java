// Stand-in for the host's annotations (org.jetbrains.annotations): a marker with no effect.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface TestOnly {
  String value() default "";
}

// Stand-in for the host's annotations (org.jetbrains.annotations.TestOnly): a marker with no effect.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface TestOnly {
}

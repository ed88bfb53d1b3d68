// Stand-in for the host's annotations (org.jetbrains.annotations): names the bundle a key belongs to.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface PropertyKey {
  String resourceBundle();
}

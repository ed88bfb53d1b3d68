// Stand-in for the annotations library the host ships (org.jetbrains.annotations.VisibleForTesting).
package org.jetbrains.annotations;

public @interface VisibleForTesting {
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.base.patterns.ScPatternImpl).
package org.jetbrains.plugins.scala.lang.psi.impl.base.patterns

import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScPattern

trait ScPatternImpl extends ScPattern

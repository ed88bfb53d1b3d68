// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.types.api.designator): the type a class designates.
package org.jetbrains.plugins.scala.lang.psi.types.api

package object designator {
  type ScDesignatorType = org.jetbrains.plugins.scala.lang.psi.types.ScDesignatorType
  val ScDesignatorType: org.jetbrains.plugins.scala.lang.psi.types.ScDesignatorType.type = org.jetbrains.plugins.scala.lang.psi.types.ScDesignatorType
}

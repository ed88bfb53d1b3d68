// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.types.api.StdType): the standard types; Nothing conforms to every type.
package org.jetbrains.plugins.scala.lang.psi.types.api

import org.jetbrains.plugins.scala.lang.psi.types.{Context, ScType}

class StdType(val name: String) extends ScType {
  override def canonicalText: String = name

  override def conforms(other: ScType)(implicit context: Context): Boolean = name == "Nothing" || this == other
}

class StdTypes {
  val Nothing: StdType = new StdType("Nothing")
}

object StdTypes {
  val instance: StdTypes = new StdTypes
}

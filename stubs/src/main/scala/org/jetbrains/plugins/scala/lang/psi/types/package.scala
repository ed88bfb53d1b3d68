// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.types): operations on types.
package org.jetbrains.plugins.scala.lang.psi

package object types {
  implicit class ScTypeExt(private val tpe: ScType) extends AnyVal {
    /** Without numeric widening of its own, weak conformance is conformance. */
    def weakConforms(other: ScType)(implicit context: Context): Boolean = tpe.conforms(other)
  }
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.base.types): operations on type elements.
package org.jetbrains.plugins.scala.lang.psi.api.base

import org.jetbrains.plugins.scala.lang.psi.types.ScType
import org.jetbrains.plugins.scala.lang.psi.types.result.TypeResultExt

package object types {
  implicit class ScTypeElementExt(private val typeElement: ScTypeElement) extends AnyVal {
    /** The element's type, Nothing when it has none. */
    def calcType: ScType = typeElement.`type`().getOrNothing
  }
}

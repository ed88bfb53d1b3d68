// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.types.result): the result of typing an element.
package org.jetbrains.plugins.scala.lang.psi.types.result

import org.jetbrains.plugins.scala.lang.psi.types.ScType
import org.jetbrains.plugins.scala.project.ProjectContext

class Failure(val message: String)(implicit val context: ProjectContext)

object Failure {
  def apply(message: String, context: ProjectContext): TypeResult = Left(new Failure(message)(context))
}

object `package` {
  type TypeResult = Either[Failure, ScType]

  implicit class TypeResultExt(private val result: TypeResult) extends AnyVal {
    /**
     * Falls back to a Nothing of its own, which is not equal to StdTypes.instance.Nothing.
     */
    def getOrNothing: ScType = result.getOrElse(NothingType)

    def get: ScType = result.fold(f => throw new NoSuchElementException(f.message), identity)
  }

  object NothingType extends ScType {
    override def canonicalText: String = "Nothing"

    override def conforms(other: ScType)(implicit context: org.jetbrains.plugins.scala.lang.psi.types.Context): Boolean = true
  }
}

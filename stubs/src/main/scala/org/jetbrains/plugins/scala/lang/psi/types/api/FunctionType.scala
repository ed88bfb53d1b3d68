// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.types.api.FunctionType): the type of a function; not inferred here.
package org.jetbrains.plugins.scala.lang.psi.types.api

import org.jetbrains.plugins.scala.lang.psi.ElementScope
import org.jetbrains.plugins.scala.lang.psi.types.{Context, ScParameterizedType, ScType}

object FunctionType {
  private case class Function(arity: Int) extends ScType {
    override def canonicalText: String = "scala.Function" + arity
  }

  def apply(returnType: ScType, params: Seq[ScType])(implicit scope: ElementScope, context: Context): ScType =
    ScParameterizedType(Function(params.length), params :+ returnType)

  /**
   * Matches only types built by apply here, not a Function type designated by its class.
   */
  def unapply(tpe: ScType)(implicit context: Context): Option[(ScType, Seq[ScType])] = tpe match {
    case ScParameterizedType(Function(_), args) if args.nonEmpty => Some((args.last, args.init))
    case _ => None
  }
}

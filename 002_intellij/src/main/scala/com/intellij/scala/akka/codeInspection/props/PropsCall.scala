/*
 * Extractor that matches a call of Props whose first argument is classOf[A], resolves A to its
 * class and hands back the remaining arguments.
 */
package com.intellij.scala.akka.codeInspection.props

import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScSimpleTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScExpression, ScGenericCall, ScMethodCall, ScReferenceExpression}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass

/** `Props(classOf[A], args...)`: the actor class `A` and the arguments for its constructor. */
object PropsCall {
  def unapply(call: ScMethodCall): Option[(ScClass, Seq[ScExpression])] = call.getInvokedExpr match {
    case ref: ScReferenceExpression if ref.refName == "Props" =>
      call.argumentExpressions match {
        // The first argument must be a generic call whose callee text is exactly classOf; any
        // other first argument, or no arguments at all, gives None.
        case (classOfCall: ScGenericCall) +: args if classOfCall.referencedExpr.getText == "classOf" =>
          // Only the first type argument counts, and only when it is a simple type reference that
          // resolves to a class; a trait, an object or an unresolved reference gives None.
          classOfCall.typeArgs.typeArguments.headOption
            .collect { case t: ScSimpleTypeElement => t }
            .flatMap(_.reference)
            .map(_.resolve())
            .collect { case actor: ScClass => (actor, args) }
        case _ => None
      }
    case _ => None
  }
}

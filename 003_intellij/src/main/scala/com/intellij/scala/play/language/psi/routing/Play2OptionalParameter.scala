/*
 * Types an optional routes parameter as Option[String] when both the String and Option classes can
 * be found in the element's scope, and otherwise falls back to the generic-call typing of the
 * superclass.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScGenericCallImpl
import org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult
import org.jetbrains.plugins.scala.lang.psi.types.{ScParameterizedType, ScType, ScalaType}

/** Optional parameters looks like this:
  * "GET /show/:page controllers.Application.show(page: Option[String] ?= None)"
  * Intellij tries to resolve them as a more generic construction so they will be highlighted as '?=' operator
  * This class tells the type resolution mechanism to treat the PLAY_2_OPTIONAL_PARAMETER as
  * 'Option[String]'
  */
class Play2OptionalParameter(node: ASTNode) extends ScGenericCallImpl(node) {
  /**
   * The zip is non-empty only when both lookups succeed; if either class is missing, the
   * superclass type is returned.
   */
  override protected def innerType: TypeResult = {
    val maybeStringType = findType("java.lang.String")
    val maybeOptionType = findType("scala.Option")

    (maybeStringType zip maybeOptionType).collectFirst {
      case (stringType, optionType) => Right(ScParameterizedType(optionType, Seq(stringType)))
    } getOrElse super.innerType
  }

  override def toString: String = "Play2OptionalParameter"

  /**
   * Looks up the class by fully qualified name in the element's cached scope and turns it into a
   * designator type.
   */
  private def findType(fqn: String): Option[ScType] = {
    elementScope.getCachedClass(fqn).map(ScalaType.designator)
  }
}

package com.intellij.scala.akka.codeInspection.props

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScClass, ScObject}

object PropsParametersInspection {
  /** The constructors of an actor class and its companion object. */
  class PropsConstructorsFinder(actorType: ScClass, project: Project) {
    /** The constructor that takes as many parameters as there are arguments. */
    def findMethod(parameters: Seq[ScExpression]): Option[ScPrimaryConstructor] =
      actorType.constructor.filter(_.parameters.size == parameters.size)

    /** The object of the same name beside the class. */
    def actorCompanion: Option[ScObject] =
      Option(actorType.getParent).toSeq.flatMap(_.getChildren.toSeq).collectFirst {
        case companion: ScObject if companion.name == actorType.name => companion
      }
  }
}

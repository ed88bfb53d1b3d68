/*
 * Builds the text of a props factory method from an actor's primary constructor and parses it as a
 * method in the context of the companion object.
 */
package com.intellij.scala.akka.codeInsight.generation.actions

import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory

object GeneratePropsFactoryAction {
  object Handler {
    /** `def props(<the constructor's parameters>): Props = Props(classOf[Actor], <their names>)`, in the companion's context. */
    def createFactoryMethodByConstructor(companion: ScObject, constructor: ScPrimaryConstructor): Option[ScFunction] = {
      val parameters = constructor.parameters
      // The signature keeps each parameter's full text, but Props only receives the names; a
      // constructor (a: Int, b: String) with companion A gives def props(a: Int, b: String): Props
      // = Props(classOf[A], a, b), with the companion's name used as the class name.
      val text = s"def props(${parameters.map(_.getText).mkString(", ")}): Props = " +
        s"Props(classOf[${companion.name}]${parameters.map(", " + _.getName).mkString})"
      // None when the companion has no extends block; the block's first child is the context
      // element for parsing.
      Option(companion.extendsBlock).map(block => ScalaPsiElementFactory.createMethodWithContext(text, block, block.getFirstChild))
    }
  }
}

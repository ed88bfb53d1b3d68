/*
 * A Scala PSI visitor extended with a hook for routing references; the hook ignores its argument
 * and returns Unit.
 */
package com.intellij.scala.play.language.inspections.routing

import org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor
import com.intellij.scala.play.language.psi.routing.Play2RoutingReference

class Play2RoutingVisitor extends ScalaElementVisitor {
  def visitGeneratorReference(ref: Play2RoutingReference) = {
    
  }
}

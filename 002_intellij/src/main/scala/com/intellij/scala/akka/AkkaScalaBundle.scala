/*
 * Looks up localized messages in the AkkaScalaBundle resource, boxing each parameter for the Java
 * lookup.
 */
package com.intellij.scala.akka

import com.intellij.DynamicBundle

object AkkaScalaBundle extends DynamicBundle("messages.AkkaScalaBundle") {
  def message(key: String, params: Any*): String = getMessage(key, params.map(_.asInstanceOf[AnyRef]): _*)
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.ScalaBundle): the plugin's messages, read from their keys.
package org.jetbrains.plugins.scala

object ScalaBundle {
  /** "rparenthesis.expected" reads "rparenthesis expected"; parameters follow after a colon. */
  def message(key: String, params: Any*): String =
    key.replace('.', ' ') + (if (params.isEmpty) "" else params.mkString(": ", ", ", ""))
}

// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.SbtBundle): the host's texts are not at hand, so a message is its key.
package org.jetbrains.sbt

object SbtBundle {
  def message(key: String, params: Any*): String = key
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala): localized strings.
package org.jetbrains.plugins

package object scala {
  type NlsString = String

  object NlsString {
    def force(text: String): NlsString = text
  }
}

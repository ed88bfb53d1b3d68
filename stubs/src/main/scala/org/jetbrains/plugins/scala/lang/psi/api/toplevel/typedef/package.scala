// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember): members of Scala
// templates, under the name the plugin also gives them.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel

package object typedef {
  type ScMember = org.jetbrains.plugins.scala.lang.psi.api.statements.ScMember
}

// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.MemberElementTypesExtension): more element types that count as members.
package org.jetbrains.plugins.scala.util

import com.intellij.psi.tree.TokenSet

abstract class MemberElementTypesExtension {
  def getMemberElementTypes(): TokenSet
}

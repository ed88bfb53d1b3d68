// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.codeInsight.generation): adds generated members to a class body.
package org.jetbrains.plugins.scala.codeInsight

import com.intellij.openapi.editor.Document
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

package object generation {
  /** Each member goes at the end of the body, before its closing brace; this host does not reformat. */
  def addMembers[T <: ScMember](definition: ScTemplateDefinition, members: Seq[T], document: Document): Seq[T] = {
    val body = definition.extendsBlock.getOrCreateTemplateBody
    members.foreach { member =>
      val last = body.getLastChild
      body.addBefore(member, if (last != null && last.getText == "}") last else null)
    }
    members
  }
}

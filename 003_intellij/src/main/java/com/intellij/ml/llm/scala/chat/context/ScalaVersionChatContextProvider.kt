/*
 * Adds one chat context item that suggests a Scala version. It applies when the chat's source file
 * is Scala or, when there is no file, when the project has a Scala module.
 */
package com.intellij.ml.llm.scala.chat.context

import com.intellij.ml.llm.core.chat.context.ChatContextItem
import com.intellij.ml.llm.core.chat.context.ChatContextProvider
import com.intellij.ml.llm.core.chat.session.ChatSession
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.scala.privacy.extensions.getPrivacySafe
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.scala.ScalaLanguage

class ScalaVersionChatContextProvider : ChatContextProvider {
  override fun isApplicable(project: Project, chatSession: ChatSession): Boolean {
    // A non-Scala file gives false, not null, so the module fallback runs only when there is no
    // file or no language.
    return chatSession.getCreationContext().getSourceFile()?.getLanguage()?.isKindOf(ScalaLanguage.INSTANCE) ?: hasScalaModule(project)
  }
  override suspend fun collect(project: Project, chatSession: ChatSession): List<ChatContextItem> {
    // The file's version takes precedence over the project's; with neither, no item is added.
    val scalaVersion = chatSession.getCreationContext().getSourceFile()?.let{ scalaVersion(it) } ?: scalaVersion(project) ?: return listOf()
    return listOf(
      ChatContextItem(
        ScalaVersionChatContextProvider::class.qualifiedName!!,
        getPrivacyConst("Prefer Scala %s if the used language and toolset are not defined below or in the user messages.").format(scalaVersion.getPrivacySafe().getVersion())
      )
    )
  }
}

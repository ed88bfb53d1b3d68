/*
 * Adds one chat context item telling the model which Scala version to prefer. It applies when the
 * chat's source file is Scala, or, when there is no file, when the project has a Scala module.
 */
package com.intellij.ml.llm.scala.chat.context

import com.intellij.ml.llm.core.chat.context.ChatContextItem
import com.intellij.ml.llm.core.chat.context.ChatContextProvider
import com.intellij.ml.llm.core.chat.session.ChatCreationContext
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.scala.ScalaLanguage

class ScalaVersionChatContextProvider : ChatContextProvider {

  override suspend fun collect(project: Project, creationContext: ChatCreationContext): List<ChatContextItem> {
    // A version resolved from the source file wins; otherwise the project's version is used, and
    // if neither resolves the provider contributes nothing.
    val preferredLanguageLevel =
      creationContext.sourceFile?.let { ChatContextProviderUtils.scalaVersion(it) }
        ?: ChatContextProviderUtils.scalaVersion(project)
        ?: return emptyList()

    val versionString = preferredLanguageLevel.version
    return listOf(
      ChatContextItem(
        ScalaVersionChatContextProvider::class.qualifiedName!!,
        "Prefer Scala $versionString if the used language and toolset are not defined below or in the user messages."
      )
    )
  }

  /**
   * With a source file present only its language decides; the project module check runs only when
   * there is no file.
   */
  override fun isApplicable(project: Project, creationContext: ChatCreationContext): Boolean =
    creationContext.sourceFile?.language?.isKindOf(ScalaLanguage.INSTANCE) ?: ChatContextProviderUtils.hasScalaModule(project)
}

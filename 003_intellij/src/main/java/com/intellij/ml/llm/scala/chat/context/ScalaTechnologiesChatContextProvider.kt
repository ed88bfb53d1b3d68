/*
 * Reports the project's build-system technologies to chat. Once the project's external system id
 * is known, it asks every registered Scala build-system provider for context. The deprecated
 * part-based method reuses the same result as names.
 */
package com.intellij.ml.llm.scala.chat.context

import com.intellij.ml.llm.core.chat.context.ProjectTechnologiesChatContextProvider
import com.intellij.ml.llm.core.chat.session.ChatSession
import com.intellij.ml.llm.grazie.adapters.tasksFacade.ProjectTechnology
import com.intellij.ml.llm.grazie.tasks.context.ProjectTechnologiesTaskContextProvider
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.scala.chat.context.buildSystem.ScalaBuildSystemChatContextProvider
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project

class ScalaTechnologiesChatContextProvider : ProjectTechnologiesChatContextProvider, ProjectTechnologiesTaskContextProvider {
  @Deprecated("Use the Task API", ReplaceWith("collectTechnologies"))
  override suspend fun collectParts(
    project: Project,
    chatSession: ChatSession,
  ): List<PSString> {
    return collectTechnologies(project, chatSession).map { it.name }
  }

  override suspend fun collectTechnologies(project: Project, chatSession: ChatSession): List<ProjectTechnology> {
    // Without an external system id there is nothing to ask the providers about, so an empty list
    // is returned.
    val externalSystemId = readAction { externalSystemId(project) } ?: return listOf()
    val providers = ScalaBuildSystemChatContextProvider.findAll()
    // Providers that return null are dropped; the order follows findAll.
    return providers.mapNotNull { it.collectBuildSystemContext(externalSystemId, project) }
  }
}

/*
 * Builds a chat context entry labelling the project as sbt and attaches the detected sbt version
 * when one exists. Any other build system id yields null.
 */
package com.intellij.ml.llm.scala.chat.context.buildSystem

import com.intellij.ml.llm.grazie.adapters.tasksFacade.ProjectTechnology
import com.intellij.ml.llm.scala.chat.context.ChatContextProviderUtils
import com.intellij.ml.llm.scala.privacy.extensions.privacySafe
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import org.jetbrains.sbt.project.SbtProjectSystem

internal class SbtChatContextProvider : ScalaBuildSystemChatContextProvider {

  override suspend fun collectBuildSystemContext(id: String, project: Project): ProjectTechnology? {
    if (id != SbtProjectSystem.Id.id) return null
    // If no version is found, the safe calls turn it into null, and an entry with just the sbt
    // label is still returned.
    val version = readAction { ChatContextProviderUtils.sbtVersion(project) }?.privacySafe?.presentation
    return ProjectTechnology(SbtPrompt, version)
  }
}

/*
 * Turns a BSP-imported project's server name into a chat context entry naming the build
 * technology. It yields null for any other build system id.
 */
package com.intellij.ml.llm.scala.chat.context.buildSystem

import com.intellij.ml.llm.grazie.adapters.tasksFacade.ProjectTechnology
import com.intellij.ml.llm.scala.chat.context.ChatContextProviderUtils
import com.intellij.ml.llm.scala.privacy.extensions.privacySafe
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import org.jetbrains.bsp.BSP

internal class BspChatContextProvider : ScalaBuildSystemChatContextProvider {

  override suspend fun collectBuildSystemContext(id: String, project: Project): ProjectTechnology? {
    if (id != BSP.ProjectSystemId().id) return null
    // The project data is read under a read action. If there is no data, the result is null
    // instead of an entry without a server name.
    val data = readAction { ChatContextProviderUtils.bspProjectData(project) } ?: return null
    val server = data.privacySafe.serverDisplayName
    return ProjectTechnology(BspPrompt.format(server))
  }
}

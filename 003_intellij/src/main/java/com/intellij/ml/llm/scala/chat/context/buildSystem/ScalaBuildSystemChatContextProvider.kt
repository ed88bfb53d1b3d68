/*
 * Declares the extension point through which Scala build systems add chat context. Callers get
 * every registered provider from findAll and pass each one the project system id.
 */
package com.intellij.ml.llm.scala.chat.context.buildSystem

import com.intellij.ml.llm.grazie.adapters.tasksFacade.ProjectTechnology
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface ScalaBuildSystemChatContextProvider {
  companion object {
    val EP_NAME = ExtensionPointName<ScalaBuildSystemChatContextProvider>("com.intellij.scalaBuildSystemChatContextProvider")

    fun findAll(): List<ScalaBuildSystemChatContextProvider> = EP_NAME.extensionList
  }

  @RequiresBackgroundThread
  suspend fun collectBuildSystemContext(id: String, project: Project): ProjectTechnology?
}

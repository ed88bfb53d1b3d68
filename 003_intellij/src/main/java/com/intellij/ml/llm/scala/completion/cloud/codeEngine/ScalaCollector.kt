/*
 * Lists the context-collection strategies that can be selected for Scala completion; each enum
 * constant wraps a ContextCollector and delegates the interface to it. File uses the empty
 * collector. Iou and Rag come from the shared code-engine strategies, limited to the Scala task's
 * supported languages. Recent uses the recently viewed collector.
 */
package com.intellij.ml.llm.scala.completion.cloud.codeEngine

import ai.grazie.code.features.completion.tasks.scala.ScalaAiOneLineCompletionTask
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineCommonStrategies
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextItem
import com.intellij.ml.llm.completion.cloud.context.mainEditor.RecentlyViewedContextCollector
import kotlinx.coroutines.flow.Flow

internal enum class ScalaCollector(val collector: ContextCollector) : ContextCollector by collector {
  File(ContextCollector.EMPTY),
  Iou(CodeEngineCommonStrategies.intersectionOverUnion(ScalaAiOneLineCompletionTask.supportedLanguages)),
  Rag(CodeEngineCommonStrategies.fullLineRag(ScalaAiOneLineCompletionTask.supportedLanguages)),
  Recent(RecentlyViewedContextCollector);

  override suspend fun collect(request: CloudCompletionRequest): Flow<ContextItem> =
    collector.collect(request)
}

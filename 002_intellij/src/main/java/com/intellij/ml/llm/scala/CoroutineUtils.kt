/*
 * Test-only helpers that run a suspending block to completion on the calling thread, either
 * directly or under a modal progress with an empty title.
 */
package com.intellij.ml.llm.scala

import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.TestOnly

@TestOnly
inline fun <T> runBlocking(noinline block: suspend CoroutineScope.() -> T): T =
  kotlinx.coroutines.runBlocking(block = block)

@TestOnly
fun <T> runWithModalProgressBlocking(project: Project, action: suspend CoroutineScope.() -> T): T =
  runWithModalProgressBlocking(project, "", action)

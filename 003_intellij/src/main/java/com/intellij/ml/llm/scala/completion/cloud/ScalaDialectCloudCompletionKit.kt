/*
 * Common parent of both dialect kits; it always passes isDialect = true, which hides them in
 * settings.
 */
package com.intellij.ml.llm.scala.completion.cloud

internal abstract class ScalaDialectCloudCompletionKit(isScala3: Boolean)
  : ScalaCloudCompletionKitBase(isScala3, isDialect = true)

/*
 * Plain Scala kit: shown in settings, using Scala 2 enclosure handling.
 */
package com.intellij.ml.llm.scala.completion.cloud

internal class ScalaCloudCompletionKit : ScalaCloudCompletionKitBase(isScala3 = false, isDialect = false)

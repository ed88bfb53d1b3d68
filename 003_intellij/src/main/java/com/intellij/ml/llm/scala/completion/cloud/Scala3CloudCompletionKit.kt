/*
 * Scala 3 dialect kit: hidden in settings, Scala 3 enclosure handling on.
 */
package com.intellij.ml.llm.scala.completion.cloud

internal class Scala3CloudCompletionKit : ScalaDialectCloudCompletionKit(isScala3 = true)

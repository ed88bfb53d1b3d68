/*
 * Scala 2 dialect kit: hidden in settings, Scala 3 enclosures off.
 */
package com.intellij.ml.llm.scala.completion.cloud

internal class Scala2DialectCloudCompletionKit : ScalaDialectCloudCompletionKit(isScala3 = false)

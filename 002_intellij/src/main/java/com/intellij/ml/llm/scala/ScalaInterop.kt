/*
 * Bridges Scala Option to Kotlin nullability: a defined Option yields its value, an empty one
 * null.
 */
package com.intellij.ml.llm.scala

import scala.Option

fun <T> Option<T>.orNull(): T? = if (isDefined) get() else null

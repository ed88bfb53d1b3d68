/*
 * Adapts Scala Option and Seq values for Kotlin callers.
 */
package com.intellij.ml.llm.scala

import scala.Option
import scala.collection.Seq
import scala.jdk.CollectionConverters

/**
 * None yields null rather than throwing from get.
 */
fun <T> Option<T>.orNull(): T? = if (isDefined) get() else null

fun <T, S : Seq<T>> S.asJava(): List<T> = CollectionConverters.SeqHasAsJava(this).asJava()

/*
 * Declares a privacy-constant "scala" markdown tag and a logger keyed to
 * ScalaCodeDependencyCollector.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.openapi.diagnostic.Logger

private val SCALA_MARKDOWN_TAG = "scala".getPrivacyConst()
private val LOG = Logger.getInstance(ScalaCodeDependencyCollector::class.java)

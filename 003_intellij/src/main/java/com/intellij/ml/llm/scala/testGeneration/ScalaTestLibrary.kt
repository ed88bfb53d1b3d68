/*
 * Lists the Scala test frameworks that can be detected. Each pairs a display name for the prompt
 * with a fully qualified class whose presence in a module signals that framework.
 */
package com.intellij.ml.llm.scala.testGeneration

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst

internal enum class ScalaTestLibrary(
  val libName: PSString,
  val markerClassFqn: String
) {
  MUNIT(
    libName = getPrivacyConst("MUnit"),
    markerClassFqn = "munit.Suite"
  ),
  SCALA_TEST(
    libName = getPrivacyConst("ScalaTest"),
    markerClassFqn = "org.scalatest.Suite"
  ),
  SPECS2(
    libName = getPrivacyConst("specs2"),
    markerClassFqn = "org.specs2.mutable.Specification"
  ),
  UTEST(
    libName = getPrivacyConst("uTest"),
    markerClassFqn = "utest.TestSuite"
  )
}

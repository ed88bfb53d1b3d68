// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.IntentionAvailabilityChecker): lets other languages switch Scala intentions and inspections off.
package org.jetbrains.plugins.scala.util

import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.codeInspection.InspectionProfileEntry
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.psi.PsiElement

import scala.jdk.CollectionConverters._

trait IntentionAvailabilityChecker {
  def isIntentionAvailable(intention: BaseIntentionAction, psiElement: PsiElement): Boolean = true

  def isInspectionAvailable(inspection: InspectionProfileEntry, psiElement: PsiElement): Boolean = true

  def canCheck(psiElement: PsiElement): Boolean
}

/** As the Scala plugin asks before it offers an intention or runs an inspection: every registered checker that can check the element must allow it. */
object IntentionAvailabilityChecker {
  private def checkers(element: PsiElement) =
    PluginRegistry.extensions[IntentionAvailabilityChecker]("org.intellij.scala.intentionAvailabilityChecker").asScala.filter(_.canCheck(element))

  def checkIntention(intention: BaseIntentionAction, element: PsiElement): Boolean = checkers(element).forall(_.isIntentionAvailable(intention, element))

  def checkInspection(inspection: InspectionProfileEntry, element: PsiElement): Boolean = checkers(element).forall(_.isInspectionAvailable(inspection, element))
}

/*
 * Offers an intention on a Props call when the actor has a constructor matching the call's
 * parameters but its companion has no matching factory method. Invoking it builds a factory method
 * from that constructor and adds it to the companion object. It then runs the existence
 * inspection's QuickFix on the original call with the new method. In preview mode all edits target
 * the file copy.
 */
package com.intellij.scala.akka.codeInsight.intention

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewUtils
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.scala.akka.AkkaScalaBundle
import com.intellij.scala.akka.codeInsight.generation.actions.GeneratePropsFactoryAction
import com.intellij.scala.akka.codeInspection.props.PropsFactoryMethodExistenceInspection.{PropsFactoryMethodsFinder, QuickFix}
import com.intellij.scala.akka.codeInspection.props.{PropsCall, PropsParametersInspection}
import org.jetbrains.plugins.scala.codeInsight.generation._
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall

final class GeneratePropsFactoryIntention extends PsiElementBaseIntentionAction {
  import GeneratePropsFactoryIntention._

  override def isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean =
    // Looks only at the nearest enclosing method call; anything that is not a Props call makes the
    // intention unavailable.
    methodCallParent(element).exists {
      case PropsCall(actorType, parameters) =>
        val maybeConstructor = new PropsParametersInspection.PropsConstructorsFinder(actorType, project).findMethod(parameters)
        val maybeFactoryMethod = new PropsFactoryMethodsFinder(actorType, project).findMethod(parameters)

        // Both conditions are needed: without a constructor there is nothing to derive from, and
        // an existing factory method means there is nothing to add.
        maybeConstructor.isDefined && maybeFactoryMethod.isEmpty
      case _ =>
        false
    }

  override def getFamilyName: String = AkkaScalaBundle.message("family.name.create.a.corresponding.factory.method")

  override def getText: String = getFamilyName

  override def invoke(project: Project, editor: Editor, element: PsiElement): Unit = {
    element.parentOfType(classOf[ScMethodCall]).collect {
      case call @ PropsCall(actorType, parameters) =>
        val finder = new PropsParametersInspection.PropsConstructorsFinder(actorType, project)

        // in preview mode the changes must go to the copy of the file
        val companionObject = finder.actorCompanion match {
          case Some(companion) if IntentionPreviewUtils.isIntentionPreviewActive =>
            PsiTreeUtil.findSameElementInCopy(companion, element.getContainingFile)
          case Some(companion) => companion
          // Without a companion object there is nowhere to put the method, so invoke returns
          // without editing anything.
          case _ => return
        }

        val maybeFactoryMethod =
          // If no constructor matches or creation yields None, the foreach below does nothing.
          finder.findMethod(parameters).flatMap(m => GeneratePropsFactoryAction.Handler.createFactoryMethodByConstructor(companionObject, m))

        maybeFactoryMethod.foreach { factoryMethod =>
          IntentionPreviewUtils.write(() => {
            // The member is added before the fix runs, so the fix is given a method already placed
            // in the companion.
            addMembers(companionObject, Seq(factoryMethod), editor.getDocument)
            val fix = QuickFix(companionObject, factoryMethod, parameters, call)
            val file = element.getContainingFile
            if (file != null) {
              fix.invoke(project, file, call, call)
            }
          })
        }
    }
  }
}

object GeneratePropsFactoryIntention {
  /**
   * Shared parent lookup, kept separate so isAvailable and invoke start from the same enclosing
   * call.
   */
  private def methodCallParent(element: PsiElement) = element.parentOfType(classOf[ScMethodCall])
}
